/*
 * Exercises the Locations feature. A network fix or a picked address lists nearby locations by
 * distance, filters change the search, details and a map web view fed through a JavaScript bridge
 * show one location, and directions list route steps. The platform geocoder is shadowed to have no
 * backend, so address lookups go through the app's own service. Fixes are delivered through the
 * shadow LocationManager and followed by settle, since searches run in the background. Tests that
 * change the default time zone restore it in finally, so later tests are unaffected.
 */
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
import com.lanratro.data.TDLocations;
import com.lanratro.utils.ResManager;
import com.lanratro.webkit.GoogleMapsJavaScript;
import com.lanratro.webkit.TDWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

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
		// The network provider must be enabled before the page asks for updates.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		click(R.id.MainMenuLocationsButton);
		reportFix(latitude, longitude);
	}

	private void reportFix(double latitude, double longitude) throws Exception {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// Android treats a location without time and elapsed realtime as incomplete, so both are
		// set.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(fix);
		// The search started by the fix runs in the background.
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
		// The map page's JavaScript interface is registered under the name "locator".
		return (GoogleMapsJavaScript) shadowOf(map).getJavascriptInterface("locator");
	}

	@Test
	public void aFixListsTheNearestLocationsFirstWithTheirState() throws Exception {
		findLocationsAt(CHERRY_HILL_LAT, CHERRY_HILL_LNG);
		assertEquals("2000 Route 70 W, Cherry Hill, NJ 08002", addresses().get(0));
		// The nearest row shows its distance in miles, in parentheses.
		assertEquals("(0.7 mi)", rowText(0, R.id.LocationsTDLocationsTableRowDistanceTextView));
		assertEquals("ATM", rowText(0, R.id.LocationsTDLocationsTableRowATMTextView));
		// Distances must never decrease down the list; stripping all but digits and the point
		// turns "(0.7 mi)" into 0.7.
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
		// Far from every listed location, the table holds a single error row.
		findLocationsAt(41.5, -72.5);
		assertEquals(1, rows().getChildCount());
		assertEquals(ResManager.getString(R.string.LOCATIONS_NO_TD_LOCATIONS_FOUND), rowText(0, R.id.LocationsErrorTableRowTextView));
	}

	@Test
	public void anAddressPickedFromTheSearchIsSearchedAround() throws Exception {
		start();
		click(R.id.MainMenuLocationsButton);
		click(R.id.LocationsSearchImageButton);
		// The search button flips the controls to page 1, the address entry.
		assertEquals(1, ((ViewFlipper) view(R.id.LocationsControlsViewFlipper)).getDisplayedChild());
		((EditText) view(R.id.LocationsAddressEditText)).setText("moorestown");
		ViewFlipper lists = view(R.id.LocationsListMapViewFlipper);
		// Matches appear in the table inside the list flipper's third child.
		TableLayout matches = (TableLayout) ((ViewGroup) lists.getChildAt(2)).getChildAt(0);
		// Typing starts a background lookup, so the test waits for matches.
		waitUntil(() -> matches.getChildCount() > 0);
		assertEquals("Moorestown, NJ, 08057", firstMatch(matches));
		// Picking a match searches around that place.
		matches.getChildAt(0).performClick();
		waitUntil(() -> rows().getChildCount() > 0);
		assertEquals("15 Main St, Moorestown, NJ 08057", addresses().get(0));

		click(R.id.LocationsSearchImageButton);
		((EditText) view(R.id.LocationsAddressEditText)).setText("borinque");
		// Earlier matches stay until replaced, so the test waits for the new query's results.
		waitUntil(() -> firstMatch(matches).contains("19133"));
		assertEquals("Plaza Borinque\u00f1a, Philadelphia, PA, 19133", firstMatch(matches));
	}

	private String firstMatch(TableLayout matches) {
		// Returns an empty string for an empty table, so the wait condition never throws on it.
		return matches.getChildCount() == 0 ? "" : ((TextView) matches.getChildAt(0).findViewById(R.id.LocationsAddressTableRowTextView)).getText().toString();
	}

	@Test
	public void aLookupStillWaitingForItsFixEndsWhenThePageIsLeft() throws Exception {
		start();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		click(R.id.MainMenuLocationsButton);
		// Opening Locations registers one update listener.
		assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		click(R.id.MainMenuContactUsButton);
		// Leaving for another page must remove that listener.
		assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
	}

	private void filter(int box, boolean checked) throws Exception {
		// Opens the filter dialog, sets one box and confirms, which reruns the search.
		click(R.id.LocationsFilterImageButton);
		((CheckBox) dialog().findViewById(box)).setChecked(checked);
		answer(DialogInterface.BUTTON_POSITIVE);
		settle();
	}

	/** The open-now search asks for the bank's own time, whatever zone the device is set to. */
	@Test
	public void openNowAsksForTheBanksTimeInAnyDeviceZone() throws Exception {
		TimeZone deviceZone = TimeZone.getDefault();
		// The bank's zone name comes from a string resource.
		TimeZone bankZone = TimeZone.getTimeZone(ResManager.getString(R.string.TD_LOCATION_SEARCH_ASYNC_TASK_TIME_ZONE));
		try {
			TimeZone.setDefault(bankZone);
			findLocationsAt(CHERRY_HILL_LAT, CHERRY_HILL_LNG);
			filter(R.id.LocationsFilterOpenNowCheckBox, true);
			List<String> inTheBanksZone = addresses();

			// A fixed zone twelve hours ahead of the bank's current offset; a bank at -5 hours
			// gives +7 hours.
			TimeZone.setDefault(new SimpleTimeZone(bankZone.getOffset(System.currentTimeMillis()) + 12 * 3600000, "twelve hours ahead"));
			// Toggling Open Sundays on and off reruns the search with unchanged filters in the new
			// zone.
			filter(R.id.LocationsFilterOpenSundaysCheckBox, true);
			filter(R.id.LocationsFilterOpenSundaysCheckBox, false);
			// An unchanged list shows that open-now used the bank's time and not the device's.
			assertEquals(inTheBanksZone, addresses());
		} finally {
			TimeZone.setDefault(deviceZone);
		}
	}

	/** Hours from 12 AM to 12 AM are the whole day, so such a location is open in the morning. */
	@Test
	public void hoursFromMidnightToMidnightAreOpenInTheMorning() {
		TimeZone deviceZone = TimeZone.getDefault();
		try {
			// Milliseconds divided by 3600000 count hours since the epoch, and taking that modulo
			// 24 gives the current UTC hour.
			int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
			// Hours to add to reach 6 in the morning, kept in 0 to 23; at 20 UTC, (6 - 20) % 24 is
			// -14, and adding 24 then taking % 24 gives 10.
			int offset = ((6 - utcHour) % 24 + 24) % 24;
			// Offsets above 14 go the other way (15 to 23 become -9 to -1), which keeps the zone
			// within real offsets; at 12 UTC, 18 becomes -6.
			TimeZone.setDefault(new SimpleTimeZone((offset > 14 ? offset - 24 : offset) * 3600000, "six in the morning"));
			TDLocations location = new TDLocations();
			for (String day : new String[] {TDLocations.KEY_MONDAY, TDLocations.KEY_TUESDAY, TDLocations.KEY_WEDNESDAY,
					TDLocations.KEY_THURSDAY, TDLocations.KEY_FRIDAY, TDLocations.KEY_SATURDAY, TDLocations.KEY_SUNDAY}) {
				// Every day gets hours from midnight to midnight.
				location.addHours(day, "12:00 AM - 12:00 AM");
			}
			assertTrue(location.isOpenNow());
		} finally {
			TimeZone.setDefault(deviceZone);
		}
	}

	@Test
	public void theFilterChangesWhatIsAskedAndListed() throws Exception {
		findLocationsAt(39.8915, -75.0377);
		assertTrue(addresses().contains("220 Haddon Ave, Haddonfield, NJ 08033"));
		// Unchecking ATMs removes one listed location while another stays.
		filter(R.id.LocationsFilterATMCheckBox, false);
		assertTrue(!addresses().contains("220 Haddon Ave, Haddonfield, NJ 08033"));
		assertTrue(addresses().contains("15 Main St, Moorestown, NJ 08057"));

		// Adding Open Sundays leaves a single location.
		filter(R.id.LocationsFilterOpenSundaysCheckBox, true);
		assertEquals(1, rows().getChildCount());
		assertEquals("2000 Route 70 W, Cherry Hill, NJ 08002", addresses().get(0));
	}

	@Test
	public void detailsShowHoursPhonesAndServicesAndTheMapGetsThemThroughTheBridge() throws Exception {
		findLocationsAt(39.8991, -75.0321);
		// A handler for ACTION_DIAL is registered, so the app finds an app that can place the
		// call.
		installAppFor(new Intent(Intent.ACTION_DIAL));
		// The list and map flipper's second child holds the map web view.
		TDWebView map = (TDWebView) ((ViewGroup) ((ViewFlipper) view(R.id.LocationsListMapViewFlipper)).getChildAt(1)).getChildAt(0);
		keepsRemotePagesOut(map);
		// The bridge serves as many locations as the list has rows.
		assertEquals(rows().getChildCount(), bridge(map).getNumberOfLocations());
		assertEquals("both", bridge(map).getTypeForLocation(0));
		// A click from the page's script at index 0 opens the map bubble for that location.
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
		// The alternate number asks for confirmation before dialing.
		assertEquals("Call (856) 555-0102?", shadowOf(dialog()).getMessage());
		dialog().dismiss();

		click(R.id.LocationsDetailsMapButton);
		assertTrue(top() instanceof LocationsMapFragment);
		map = mapOf(R.id.LocationsMapViewRelativeLayout);
		assertEquals(ResManager.getString(R.string.LOCATIONS_MAP_URL), shadowOf(map).getLastLoadedUrl());
		// The details map is given only this location, while the search point is still the fix.
		assertEquals(1, bridge(map).getNumberOfLocations());
		assertEquals(39.8990, bridge(map).getLatitudeForLocation(0), 1e-6);
		assertEquals(39.8991, bridge(map).getLatitudeForSearchLocation(), 1e-6);
		keepsRemotePagesOut(map);

		// Adding the map again with the same locations keeps a single location on the bridge.
		activity.addMapFragment(null, top().getArguments().getParcelable(LocationsMapFragment.LOCATIONS_MAP_TD_LOCATIONS_KEY));
		idle();
		assertEquals(1, bridge(mapOf(R.id.LocationsMapViewRelativeLayout)).getNumberOfLocations());
	}

	/** A link to a remote page, even one that names the local map page, opens in the browser. */
	private void keepsRemotePagesOut(TDWebView map) {
		String loaded = shadowOf(map).getLastLoadedUrl();
		// The local map URL is embedded in the query, so the page must be judged remote by where
		// it starts, not by what it contains.
		String remote = "https://maps.lanratro.example/?back=" + ResManager.getString(R.string.LOCATIONS_MAP_URL);
		// Returning true means the web view does not load the URL itself, so the last loaded URL
		// stays the same.
		assertTrue(shadowOf(map).getWebViewClient().shouldOverrideUrlLoading(map, remote));
		assertEquals(loaded, shadowOf(map).getLastLoadedUrl());
		// The app asks before leaving, and after the positive answer an intent for the remote URL
		// is started.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(remote, started().getDataString());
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
		// Driving distance and time, on two lines.
		assertEquals("0.9 mi\n2 mins", ((TextView) view(R.id.DirectionsInformationTextView)).getText().toString());
		// Row 1 is the starting place and row 2 the first step; row 3's count column reads 2.
		assertEquals("Cherry Hill, NJ, 08002", ((TextView) steps.getChildAt(1).findViewById(R.id.DirectionsTableRowTextView)).getText().toString());
		assertEquals("Head south for 0.3 mi", ((TextView) steps.getChildAt(2).findViewById(R.id.DirectionsTableRowTextView)).getText().toString());
		assertEquals("2", ((TextView) steps.getChildAt(3).findViewById(R.id.DirectionsTableRowCountTextView)).getText().toString());
		assertEquals(2, ((DirectionsFragment) top()).getNumberOfPaths());

		// Walking keeps the distance but takes longer.
		click(R.id.DirectionsWalkerImageButton);
		settle();
		assertEquals("0.9 mi\n19 mins", ((TextView) view(R.id.DirectionsInformationTextView)).getText().toString());
		// The image in row 0 reverses the route, so the location becomes the start and the first
		// step heads north.
		steps.getChildAt(0).findViewById(R.id.DirectionsTableRowImageView).performClick();
		settle();
		assertEquals("2000 Route 70 W, Cherry Hill, NJ 08002", ((TextView) steps.getChildAt(1).findViewById(R.id.DirectionsTableRowTextView)).getText().toString());
		assertEquals("Head north for 0.3 mi", ((TextView) steps.getChildAt(2).findViewById(R.id.DirectionsTableRowTextView)).getText().toString());
	}

	@Test
	@Config(qualifiers = "es")
	public void directionsAreFoundOnADeviceInAnotherLanguage() throws Exception {
		// With the device in Spanish the same route is found, so the request does not depend on
		// the device language.
		findLocationsAt(CHERRY_HILL_LAT, CHERRY_HILL_LNG);
		rows().getChildAt(0).performClick();
		idle();
		click(R.id.LocationsDetailsGetDirectionsButton);
		settle();
		assertEquals("0.9 mi\n2 mins", ((TextView) view(R.id.DirectionsInformationTextView)).getText().toString());
	}

	@Test
	public void directionsToWhereYouStandFindNoRoute() throws Exception {
		// A fix from which there is no route to the first listed location.
		findLocationsAt(39.9310, -75.0180);
		rows().getChildAt(0).performClick();
		idle();
		click(R.id.LocationsDetailsGetDirectionsButton);
		settle();
		TableLayout steps = view(R.id.DirectionsTableLayout);
		// The table then holds a single no-directions row.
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
			// Each round starts again from the main menu.
			shadowOf(activity).clickMenuItem(android.R.id.home);
			idle();
			// The context menu is built by hand on the Locations button, as a long press would
			// build it.
			ContextMenuBuilder menu = new ContextMenuBuilder(activity);
			activity.onCreateContextMenu(menu, view(R.id.MainMenuLocationsButton), null);
			activity.onContextItemSelected(menu.findItem(items[i]));
			idle();
			// The fix arrives after the item is chosen, and each item must end on its own page.
			reportFix(CHERRY_HILL_LAT, CHERRY_HILL_LNG);
			assertEquals(pages[i], top().getClass());
		}
		assertEquals("2000 Route 70 W, Cherry Hill, NJ 08002", addresses().get(0));
	}
}
