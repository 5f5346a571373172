package com.lanratro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.lanratro.R;
import com.lanratro.utils.ResManager;
import com.lanratro.webkit.GoogleMapsJavaScript;
import com.lanratro.webkit.TDWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = LocationsTest.GeocoderWithoutBackend.class)
public class LocationsTest extends AppTestBase {
	private static final double CHERRY_HILL_LAT = 39.9348, CHERRY_HILL_LNG = -75.0307;

	/** A device whose platform geocoder has no backend: the app falls back to its address service. */
	@Implements(Geocoder.class)
	public static class GeocoderWithoutBackend {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return new ArrayList<>();
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
			throw new IOException("no geocoder backend");
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Opens Locations from the main menu and lets the network provider report the given fix. */
	private void findLocationsAt(double latitude, double longitude) throws Exception {
		start();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		click(R.id.MainMenuLocationsButton);
		reportFix(latitude, longitude);
	}

	private void reportFix(double latitude, double longitude) throws Exception {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(fix);
		settle();
	}

	private TableLayout rows() {
		return view(R.id.LocationsTDTableLayout);
	}

	private String rowText(int row, int id) {
		return ((TextView) rows().getChildAt(row).findViewById(id)).getText().toString();
	}

	private List<String> addresses() {
		List<String> addresses = new ArrayList<>();
		for (int i = 0; i < rows().getChildCount(); i++) {
			addresses.add(rowText(i, R.id.LocationsTDLocationsTableRowAddressTextView));
		}
		return addresses;
	}

	private TDWebView mapOf(int containerId) {
		return (TDWebView) ((ViewGroup) view(containerId)).getChildAt(0);
	}

	private GoogleMapsJavaScript bridge(TDWebView map) {
		return (GoogleMapsJavaScript) shadowOf(map).getJavascriptInterface("locator");
	}

	@Test
	public void aFixListsTheNearestLocationsFirstWithTheirState() throws Exception {
		findLocationsAt(CHERRY_HILL_LAT, CHERRY_HILL_LNG);
		assertEquals("2000 Route 70 W, Cherry Hill, NJ 08002", addresses().get(0));
		assertEquals("(0.7 mi)", rowText(0, R.id.LocationsTDLocationsTableRowDistanceTextView));
		assertEquals("ATM", rowText(0, R.id.LocationsTDLocationsTableRowATMTextView));
		double previous = 0;
		for (int i = 0; i < rows().getChildCount(); i++) {
			String distance = rowText(i, R.id.LocationsTDLocationsTableRowDistanceTextView).replaceAll("[^0-9.]", "");
			assertTrue(Double.parseDouble(distance) >= previous);
			previous = Double.parseDouble(distance);
		}
		assertEquals(View.GONE, rows().getChildAt(addresses().indexOf("220 Haddon Ave, Haddonfield, NJ 08033"))
				.findViewById(R.id.LocationsTDLocationsTableRowLinearLayout).getVisibility());
	}

	@Test
	public void aFixFarFromEveryLocationShowsTheNoLocationsRow() throws Exception {
		findLocationsAt(41.5, -72.5);
		assertEquals(1, rows().getChildCount());
		assertEquals(ResManager.getString(R.string.LOCATIONS_NO_TD_LOCATIONS_FOUND), rowText(0, R.id.LocationsErrorTableRowTextView));
	}

	@Test
	public void anAddressPickedFromTheSearchIsSearchedAround() throws Exception {
		start();
		click(R.id.MainMenuLocationsButton);
		click(R.id.LocationsSearchImageButton);
		assertEquals(1, ((ViewFlipper) view(R.id.LocationsControlsViewFlipper)).getDisplayedChild());
		((EditText) view(R.id.LocationsAddressEditText)).setText("moorestown");
		ViewFlipper lists = view(R.id.LocationsListMapViewFlipper);
		TableLayout matches = (TableLayout) ((ViewGroup) lists.getChildAt(2)).getChildAt(0);
		waitUntil(() -> matches.getChildCount() > 0);
		assertEquals("Moorestown, NJ, 08057", ((TextView) matches.getChildAt(0).findViewById(R.id.LocationsAddressTableRowTextView)).getText().toString());
		matches.getChildAt(0).performClick();
		waitUntil(() -> rows().getChildCount() > 0);
		assertEquals("15 Main St, Moorestown, NJ 08057", addresses().get(0));
	}

	@Test
	public void theFilterChangesWhatIsAskedAndListed() throws Exception {
		findLocationsAt(39.8915, -75.0377);
		assertTrue(addresses().contains("220 Haddon Ave, Haddonfield, NJ 08033"));
		click(R.id.LocationsFilterImageButton);
		((CheckBox) dialog().findViewById(R.id.LocationsFilterATMCheckBox)).setChecked(false);
		answer(DialogInterface.BUTTON_POSITIVE);
		settle();
		assertTrue(!addresses().contains("220 Haddon Ave, Haddonfield, NJ 08033"));
		assertTrue(addresses().contains("15 Main St, Moorestown, NJ 08057"));

		click(R.id.LocationsFilterImageButton);
		((CheckBox) dialog().findViewById(R.id.LocationsFilterOpenSundaysCheckBox)).setChecked(true);
		answer(DialogInterface.BUTTON_POSITIVE);
		settle();
		assertEquals(1, rows().getChildCount());
		assertEquals("2000 Route 70 W, Cherry Hill, NJ 08002", addresses().get(0));
	}

	@Test
	public void detailsShowHoursPhonesAndServicesAndTheMapGetsThemThroughTheBridge() throws Exception {
		findLocationsAt(39.8991, -75.0321);
		installAppFor(new Intent(Intent.ACTION_DIAL));
		TDWebView map = (TDWebView) ((ViewGroup) ((ViewFlipper) view(R.id.LocationsListMapViewFlipper)).getChildAt(1)).getChildAt(0);
		assertEquals(rows().getChildCount(), bridge(map).getNumberOfLocations());
		assertEquals("both", bridge(map).getTypeForLocation(0));
		bridge(map).clickOccuredAtIndex(0);
		idle();
		assertEquals("1 Kings Hwy E, Haddonfield, NJ 08033", ((TextView) view(R.id.LocationsMapBubbleAddressTextView)).getText().toString());

		click(R.id.LocationsMapBubbleMoreDetailsButton);
		assertTrue(top() instanceof LocationsDetailsFragment);
		assertEquals("Monday - Friday: 8:00 AM - 6:00 PM\nSaturday: 8:00 AM - 1:00 PM\nSunday: Closed",
				((TextView) view(R.id.LocationsDetailsHoursTextView)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.LocationsDetailsStorePennyArcadeTextView).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.LocationsDetailsDriveUpAcceptsDepositsTextView).getVisibility());
		assertEquals(View.GONE, view(R.id.LocationsDetailsWalkUpVoiceEnabledTextView).getVisibility());
		click(R.id.LocationsDetailsAlternatePhoneNumberTextView);
		assertEquals("Call (856) 555-0102?", shadowOf(dialog()).getMessage());
		dialog().dismiss();

		click(R.id.LocationsDetailsMapButton);
		assertTrue(top() instanceof LocationsMapFragment);
		map = mapOf(R.id.LocationsMapViewRelativeLayout);
		assertEquals(ResManager.getString(R.string.LOCATIONS_MAP_URL), shadowOf(map).getLastLoadedUrl());
		assertEquals(1, bridge(map).getNumberOfLocations());
		assertEquals(39.8990, bridge(map).getLatitudeForLocation(0), 1e-6);
		assertEquals(39.8991, bridge(map).getLatitudeForSearchLocation(), 1e-6);
	}

	@Test
	public void directionsListEachStepForDrivingAndWalkingEitherWay() throws Exception {
		findLocationsAt(CHERRY_HILL_LAT, CHERRY_HILL_LNG);
		rows().getChildAt(0).performClick();
		idle();
		click(R.id.LocationsDetailsGetDirectionsButton);
		assertTrue(top() instanceof DirectionsFragment);
		settle();
		TableLayout steps = view(R.id.DirectionsTableLayout);
		assertEquals("0.9 mi\n2 mins", ((TextView) view(R.id.DirectionsInformationTextView)).getText().toString());
		assertEquals("Cherry Hill, NJ, 08002", ((TextView) steps.getChildAt(1).findViewById(R.id.DirectionsTableRowTextView)).getText().toString());
		assertEquals("Head south for 0.3 mi", ((TextView) steps.getChildAt(2).findViewById(R.id.DirectionsTableRowTextView)).getText().toString());
		assertEquals("2", ((TextView) steps.getChildAt(3).findViewById(R.id.DirectionsTableRowCountTextView)).getText().toString());
		assertEquals(2, ((DirectionsFragment) top()).getNumberOfPaths());

		click(R.id.DirectionsWalkerImageButton);
		settle();
		assertEquals("0.9 mi\n19 mins", ((TextView) view(R.id.DirectionsInformationTextView)).getText().toString());
		steps.getChildAt(0).findViewById(R.id.DirectionsTableRowImageView).performClick();
		settle();
		assertEquals("2000 Route 70 W, Cherry Hill, NJ 08002", ((TextView) steps.getChildAt(1).findViewById(R.id.DirectionsTableRowTextView)).getText().toString());
		assertEquals("Head north for 0.3 mi", ((TextView) steps.getChildAt(2).findViewById(R.id.DirectionsTableRowTextView)).getText().toString());
	}

	@Test
	public void directionsToWhereYouStandFindNoRoute() throws Exception {
		findLocationsAt(39.9310, -75.0180);
		rows().getChildAt(0).performClick();
		idle();
		click(R.id.LocationsDetailsGetDirectionsButton);
		settle();
		TableLayout steps = view(R.id.DirectionsTableLayout);
		assertEquals(ResManager.getString(R.string.DIRECTIONS_NO_DIRECTIONS),
				((TextView) steps.getChildAt(0).findViewById(R.id.LocationsErrorTableRowTextView)).getText().toString());
	}

	@Test
	public void theLocationsContextMenuFindsDirectionsAndDetailsOfTheClosestBank() throws Exception {
		start();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		int[] items = {R.id.LocationsContextualMenuGetDirectionsMenuItem, R.id.LocationsContextualMenuShowClosestBankMenuItem,
				R.id.LocationsContextualMenuFindNewLocationMenuItem};
		Class<?>[] pages = {DirectionsFragment.class, LocationsDetailsFragment.class, LocationsFragment.class};
		for (int i = 0; i < items.length; i++) {
			shadowOf(activity).clickMenuItem(android.R.id.home);
			idle();
			ContextMenuBuilder menu = new ContextMenuBuilder(activity);
			activity.onCreateContextMenu(menu, view(R.id.MainMenuLocationsButton), null);
			activity.onContextItemSelected(menu.findItem(items[i]));
			idle();
			reportFix(CHERRY_HILL_LAT, CHERRY_HILL_LNG);
			assertEquals(pages[i], top().getClass());
		}
		assertEquals("2000 Route 70 W, Cherry Hill, NJ 08002", addresses().get(0));
	}
}
