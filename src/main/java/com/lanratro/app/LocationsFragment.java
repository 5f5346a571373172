/*
 * Drives a locations screen that finds a starting point by GPS, by network or from a typed
 * address, searches for TDLocations near it, and shows the results both as table rows and as pins
 * on a map page loaded in a web view. A starting point is set either when onLocationChanged
 * accepts a fix or when the user taps a row built by addressSearchResults. Both paths set
 * mCurrentLocation and call performTDLocationSearch, whose results arrive in
 * tdLocationSearchResults; that method rebuilds the table and makes the map page rerun reloadData
 * through JavaScript. The map getters below read mTDLocationsList, mCurrentLocation and the filter
 * fields, and pin taps and map touches come back through clickOccuredAtIndex and
 * mapInteractedWith. mCurrentSearchTask is shared by address and location searches, so starting
 * one cancels the other, and two view flippers switch between buttons and search box and between
 * list, map and address results.
 */
package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanratro.R;
import com.lanratro.data.OurLocation;
import com.lanratro.data.TDLocations;
import com.lanratro.utils.AddressSearchAsyncTask;
import com.lanratro.utils.LaunchWebBrowser;
import com.lanratro.utils.Omniture;
import com.lanratro.utils.ResManager;
import com.lanratro.utils.TDLocationSearchAsyncTask;
import com.lanratro.webkit.GoogleMapsJavaScript;
import com.lanratro.webkit.TDWebChromeClient;
import com.lanratro.webkit.TDWebView;
import com.lanratro.webkit.TDWebViewClient;
import com.lanratro.webkit.callback.GoogleMapsCallback;
import com.lanratro.webkit.callback.TDWebChromeClientCallback;
import com.lanratro.webkit.callback.TDWebViewClientCallback;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own geocoder and search callback, map data source, location listener, web
 * client callback and text watcher, so all of these share the fields below.
 */
public class LocationsFragment extends TDFragment implements AddressSearchAsyncTask.AddressSearchCallback,
	GoogleMapsCallback, LocationListener, TDLocationSearchAsyncTask.TDLocationSearchCallback,
	TDWebChromeClientCallback, TDWebViewClientCallback, TextWatcher {
	
	/**
	 * Child positions in mControlsFlipper: the normal buttons are at 0 and the address search box
	 * is at 1.
	 */
	private static final int CONTROL_FLIPPER_CONTROL_INDEX = 0;
	private static final int CONTROL_FLIPPER_SEARCH_INDEX = 1;
	
	/**
	 * Child positions in mMapListFlipper. mCurrentViewIndex only ever takes the first two values;
	 * changeControlsToSearch shows the address table at 2 without changing mCurrentViewIndex, so
	 * changeControlsToButtons can return to whichever of list or map was showing.
	 */
	private static final int VIEW_FLIPPER_TD_TABLE_ROW_INDEX = 0;
	private static final int VIEW_FLIPPER_MAP_VIEW_INDEX = 1;
	private static final int VIEW_FLIPPER_GOOGLE_TABLE_ROW_INDEX = 2;
	
	/**
	 * Boolean argument keys read in onCreate; when true, the first search result opens its details
	 * page or its directions page without a tap.
	 */
	public static final String LOCATIONS_FRAGMENT_GO_TO_DETAILS = "com.lanratro.LocationsFragment.goToDetails";
	public static final String LOCATIONS_FRAGMENT_GO_TO_DIRECTIONS = "com.lanratro.LocationsFragment.goToDirections";
	
	private EditText mAddressEditText = null;
	private ViewFlipper mControlsFlipper = null;
	private int mCurrentViewIndex = 0;
	/**
	 * Search origin, set by an accepted location fix or by tapping an address row; it is passed to
	 * the search task and to the details and directions pages.
	 */
	protected OurLocation mCurrentLocation = null;
	/**
	 * Location whose map bubble is open; hideMapBubble clears it, so the bubble's buttons act only
	 * on a selection that is on screen.
	 */
	private TDLocations mCurrentTDLocation = null;
	/**
	 * Holds at most one task, either an address search or a location search; starting either kind
	 * cancels whatever is stored here.
	 */
	private AsyncTask<?, ?, ?> mCurrentSearchTask = null;
	/**
	 * Set false after the go-to arguments are read, so a later onCreate on the same instance does
	 * not read them again.
	 */
	private boolean mFirstRun = true;
	private boolean mGoToDetails = false;
	private boolean mGoToDirections = false;
	private TableLayout mGoogleTableLayout = null;
	/**
	 * Cleared in onCreate and set when onActivityCreated schedules the automatic lookup, so
	 * rebuilding the view does not queue a second lookup.
	 */
	protected boolean mHasRunOnce = false;
	private LocationManager mLocationManager = null;
	private ImageButton mLocationsButton = null;
	protected RelativeLayout mMapBubbleRelativeLayout = null;
	protected TextView mMapBubbleTextView = null;
	private RelativeLayout mMapRelativeLayout = null;
	private ViewFlipper mMapListFlipper = null;
	private ImageView mSliderImageView = null;
	private TDWebView mMapWebView = null;
	/**
	 * Latest results: null before results arrive or after a failed search, which
	 * addTDLocationsToTableLayout shows as an error row; an empty list shows a not-found row
	 * instead.
	 */
	private List<TDLocations> mTDLocationsList = null;
	private TableLayout mTDTableLayout = null;
	/**
	 * True until onCreate reports the page once.
	 */
	private boolean mTrackPage = true;
	
	/**
	 * Filter state kept between filter dialogs and reset in onActivityCreated. The three
	 * store-only flags reach the map only while mStoreFilter is true, and mTypeFilter holds the
	 * sum of the selected type constants.
	 */
	protected boolean mATMFilter;
	protected boolean mOpenNowFilter = false;
	protected boolean mOpenSundayFilter = false;
	protected boolean mPennyArcadeFilter = false;
	protected boolean mStoreFilter;
	protected int mTypeFilter;
	
	public LocationsFragment() {
		super();
	}
	
	/**
	 * Fills the address table with geocoder results. A null list shows the no-address error row
	 * and an empty list shows the not-found row; otherwise there is one tappable row for each
	 * non-null address that has a non-empty line. removeAllViews runs first, so every call
	 * replaces the rows of the previous one.
	 */
	@Override
	public void addressSearchResults(List<Address> addressSearchResults) {
		if (mGoogleTableLayout != null) {
			mGoogleTableLayout.removeAllViews();
			Activity currentActivity = getActivity();
			if (currentActivity != null) {
				LayoutInflater layoutInflater = currentActivity.getLayoutInflater();
				if (layoutInflater != null) {
					if (addressSearchResults == null) {
						View errorView = null;
						try {
							// Inflated with no parent, so the row's root layout attributes from
							// XML are not applied; a failed inflate is skipped and no row is
							// added.
							errorView = layoutInflater.inflate(R.layout.locations_error_tablerow, null);
						}
						catch (InflateException inflateException) {
							errorView = null;
						}
						if (errorView instanceof TableRow) {
							TableRow errorTableRow = (TableRow)errorView;
							View errorTextView = errorTableRow.findViewById(R.id.LocationsErrorTableRowTextView);
							if (errorTextView instanceof TextView) {
								((TextView)errorTextView).setText(ResManager.getString(R.string.LOCATIONS_NO_ADDRESS_ERROR));
							}
							mGoogleTableLayout.addView(errorTableRow);
						}
					}
					else if (addressSearchResults.size() == 0) {
						View errorView = null;
						try {
							errorView = layoutInflater.inflate(R.layout.locations_error_tablerow, null);
						}
						catch (InflateException inflateException) {
							errorView = null;
						}
						if (errorView instanceof TableRow) {
							TableRow errorTableRow = (TableRow)errorView;
							View errorTextView = errorTableRow.findViewById(R.id.LocationsErrorTableRowTextView);
							if (errorTextView instanceof TextView) {
								((TextView)errorTextView).setText(ResManager.getString(R.string.LOCATIONS_NO_ADDRESS_FOUND));
							}
							mGoogleTableLayout.addView(errorTableRow);
						}
					}
					else {
						for (final Address address : addressSearchResults) {
							if (address != null) {
								View addressView = null;
								try {
									addressView = layoutInflater.inflate(R.layout.locations_address_tablerow, null);
								}
								catch (InflateException exception) {
									addressView = null;
								}
								if (addressView instanceof TableRow) {
									TableRow addressTableRow = (TableRow)addressView;
									View subAddressView = addressTableRow.findViewById(R.id.LocationsAddressTableRowTextView);
									if (subAddressView instanceof TextView) {
										// Non-empty lines are joined with a comma and a space and
										// blank ones are skipped, so lines "12 Oak Rd", "" and
										// "Springfield" give "12 Oak Rd, Springfield".
										// getMaxAddressLineIndex is -1 when there are no lines, so
										// the loop does not run and the row is left out.
										final int addressIndex = address.getMaxAddressLineIndex();
										StringBuilder stringBuilder = new StringBuilder();
										for (int i = 0; i <= addressIndex; ++i) {
											String currentLine = address.getAddressLine(i);
											if ((currentLine != null) && (currentLine.length() != 0)) {
												if (stringBuilder.length() > 0) {
													stringBuilder.append(',');
													stringBuilder.append(' ');
												}
												stringBuilder.append(currentLine);
											}
										}
										if (stringBuilder.length() > 0) {
											TextView addressTextView = (TextView)subAddressView;
											final String finalString = stringBuilder.toString();
											addressTextView.setText(finalString);
											// A tap makes this address the search origin, using a
											// Location with no provider that holds only the
											// coordinates, then goes back to the buttons and
											// searches around it.
											addressTableRow.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													// Put in to location object
													Location originalLocation = new Location((String)null);
													originalLocation.setLatitude(address.getLatitude());
													originalLocation.setLongitude(address.getLongitude());
													// The last two flags are FALSE and TRUE here;
													// onLocationChanged passes TRUE or FALSE as the
													// third according to the provider, and FALSE as the
													// fourth.
													mCurrentLocation = new OurLocation(originalLocation, finalString, Boolean.FALSE, Boolean.TRUE);
													changeControlsToButtons();
													performTDLocationSearch();
												}
											});
											mGoogleTableLayout.addView(addressTableRow);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Any edit cancels the pending task so its results cannot replace the table after the text has
	 * moved on; afterTextChanged does the same before it starts the next search.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (mCurrentSearchTask != null) {
			mCurrentSearchTask.cancel(true);
			mCurrentSearchTask = null;
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Do nothing
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// A new address search starts on every change, including when the text becomes empty, so
		// typing also cancels a location search that is still running.
		if (mCurrentSearchTask != null) {
			mCurrentSearchTask.cancel(true);
			mCurrentSearchTask = null;
		}
		if (s != null) {
			String addressString = s.toString();
			mCurrentSearchTask = new AddressSearchAsyncTask(this);
			// execute throws IllegalStateException only for a task that was already started; the
			// task here is new, and the exception is swallowed with the task still stored.
			try {
				((AddressSearchAsyncTask)mCurrentSearchTask).execute(addressString);
			}
			catch (IllegalStateException illegalStateException) {
				// Ignore
			}
		}
	}
	
	/**
	 * Receives a pin tap with the pin's position in mTDLocationsList. The bubble views may only be
	 * changed on the UI thread, so the work is posted there; with no attached activity the tap is
	 * dropped.
	 */
	@Override
	public synchronized void clickOccuredAtIndex(final int index) {
		Activity currentActivity = getActivity();
		if (currentActivity != null) {
			// Make sure this runs on the UI thread.
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					processMapPinClick(index);
				}
			});
		}
	}
	
	/**
	 * Latitude of result index; an index at or past the end, or a null entry, gives 0.0. The
	 * longitude getter below follows the same rule.
	 */
	@Override
	public double getLatitudeForLocation(int index) {
		double returnLatitude = 0.0;
		if (index < mTDLocationsList.size()) {
			TDLocations currentTDLocation = mTDLocationsList.get(index);
			if (currentTDLocation != null) {
				returnLatitude = currentTDLocation.getLatitude();
			}
		}
		return returnLatitude;
	}
	
	/**
	 * Latitude of the search origin, or 0.0 when there is no origin yet or it holds no Location;
	 * the longitude getter below works the same way.
	 */
	@Override
	public double getLatitudeForSearchLocation() {
		double returnLatitude = 0.0;
		if (mCurrentLocation != null) {
			Location currentLocation = mCurrentLocation.getLocation();
			if (currentLocation != null) {
				returnLatitude = currentLocation.getLatitude();
			}
		}
		return returnLatitude;
	}
	
	@Override
	public double getLongitudeForLocation(int index) {
		double returnLongitude = 0.0;
		if (index < mTDLocationsList.size()) {
			TDLocations currentTDLocation = mTDLocationsList.get(index);
			if (currentTDLocation != null) {
				returnLongitude = currentTDLocation.getLongitude();
			}
		}
		return returnLongitude;
	}
	
	@Override
	public double getLongitudeForSearchLocation() {
		double returnLongitude = 0.0;
		if (mCurrentLocation != null) {
			Location currentLocation = mCurrentLocation.getLocation();
			if (currentLocation != null) {
				returnLongitude = currentLocation.getLongitude();
			}
		}
		return returnLongitude;
	}
	
	/**
	 * Returns zero while a search is running, because performTDLocationSearch clears the list
	 * before it asks the map to reload.
	 */
	@Override
	public int getNumberOfLocations() {
		return((mTDLocationsList == null) ? 0 : mTDLocationsList.size());
	}
	
	/**
	 * No route paths are drawn on this page: the count is 0 and getPath returns null.
	 */
	@Override
	public int getNumberOfPaths() {
		return 0;
	}
	
	@Override
	public String getPath(int pathIndex) {
		return null;
	}
	
	/**
	 * Maps a result's type to a pin kind: TYPE_ATM gives "atm", TYPE_STORE gives "branch" and 3
	 * gives "both". 3 is also the value onActivityCreated stores in mTypeFilter with both type
	 * flags on. Any other type, a null list or entry, or an index past the end gives null.
	 */
	@Override
	public String getTypeForLocation(int index) {
		String returnString = null;
		if ((mTDLocationsList != null) && (index < mTDLocationsList.size())) {
			TDLocations currentTDLocation = mTDLocationsList.get(index);
			if (currentTDLocation != null) {
				if (currentTDLocation.getType() == TDLocations.TYPE_ATM) {
					returnString = "atm";
				}
				else if (currentTDLocation.getType() == TDLocations.TYPE_STORE) {
					returnString = "branch";
				}
				else if (currentTDLocation.getType() == 3) {
					returnString = "both";
				}
			}
		}
		return returnString;
	}
	
	/**
	 * Closes the bubble when the map is touched. The visibility check runs on the calling thread
	 * and the hide is posted to the UI thread.
	 */
	@Override
	public void mapInteractedWith() {
		if (mMapBubbleRelativeLayout != null) {
			if (mMapBubbleRelativeLayout.getVisibility() == View.VISIBLE) {
				Activity currentActivity = getActivity();
				if (currentActivity != null) {
					currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideMapBubble();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Store-only filters read false while stores are filtered out, even if their boxes stayed
	 * checked; with mStoreFilter false and mOpenNowFilter true, getOpenNow returns false.
	 */
	@Override
	public boolean getHasPennyArcade() {
		return(mStoreFilter && mPennyArcadeFilter);
	}
	
	@Override
	public boolean getOpenNow() {
		return (mStoreFilter && mOpenNowFilter);
	}
	
	@Override
	public boolean getOpenSunday() {
		return (mStoreFilter && mOpenSundayFilter);
	}
	
	@Override
	public int getTypes() {
		return mTypeFilter;
	}
	
	/**
	 * Takes the location search results. It drops the progress count that performTDLocationSearch
	 * added, stores the list (null when the search failed), has the map page rerun reloadData, and
	 * rebuilds the table.
	 */
	@Override
	public void tdLocationSearchResults(List<TDLocations> results) {
		Activity currentActivity = getActivity();
		if (currentActivity instanceof MainActivity) {
			((MainActivity)currentActivity).removeDialogCounter(true);
		}
		mTDLocationsList = results;
		if (mMapWebView != null) {
			mMapWebView.loadUrl("javascript:reloadData();");
		}
		addTDLocationsToTableLayout();
	}
	
	/**
	 * mFirstRun and mTrackPage make the argument read and the page report happen once per fragment
	 * instance even if onCreate runs on it again, while mHasRunOnce is cleared on every call.
	 */
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		Bundle arguments = this.getArguments();
		if (arguments != null) {
			if (mFirstRun) {
				// Do first run only
				mGoToDetails = arguments.getBoolean(LOCATIONS_FRAGMENT_GO_TO_DETAILS);
				mGoToDirections = arguments.getBoolean(LOCATIONS_FRAGMENT_GO_TO_DIRECTIONS);
				mFirstRun = false;
			}
		}
		
		// Track the locations page
		if (mTrackPage) {
			mTrackPage = false;
			Omniture omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsPage();
			}
		}
		
		mHasRunOnce = false;
	}
	
	/**
	 * Inflated without a parent; onActivityCreated finds the child views later through getView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance) {
		View returnView = inflater.inflate(R.layout.locations, null);
		return returnView;
	}
	
	/**
	 * Runs each time the activity is created. It finds the views again, resets the filters,
	 * reattaches the web view and redraws kept results, and when there is no origin yet it
	 * schedules a network lookup.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Clean up any web views that may be on screen already
		if (mMapWebView != null) {
			// The web view is kept in a field and outlives its layout, so it is detached from its
			// old parent before initializeWebView adds it again; addView throws
			// IllegalStateException for a view that still has a parent. removeAllViews also drops
			// the old legend and bubble, and initializeWebView inflates new ones.
			ViewParent webViewParent = mMapWebView.getParent();
			if (webViewParent instanceof RelativeLayout) {
				((RelativeLayout)webViewParent).removeAllViews();
			}
		}
		
		// Do all set up here if we are a MainActivity
		if (getActivity() instanceof MainActivity) {
			final MainActivity currentActivity = (MainActivity)getActivity();
			// mLocationManager stays null if the service is missing; the location methods check
			// for null before using it.
			Object locationObject = currentActivity.getSystemService(MainActivity.LOCATION_SERVICE);
			if (locationObject instanceof LocationManager) {
				mLocationManager = (LocationManager)locationObject;
			}
			// Runs after mLocationManager is set, because it picks the locator icon from provider
			// state, and before initializeWebView, which needs mMapRelativeLayout.
			findElements();
			// Reset the filters
			mATMFilter = true;
			mOpenNowFilter = false;
			mOpenSundayFilter = false;
			mPennyArcadeFilter = false;
			mStoreFilter = true;
			// 3 stands for both types, matching the two type flags set just above and the "both"
			// case in getTypeForLocation.
			mTypeFilter = 3;
			initializeWebView();
			// The screen always reopens on the list, whatever was showing before.
			mCurrentViewIndex = VIEW_FLIPPER_TD_TABLE_ROW_INDEX;
			// Results kept from before the view was rebuilt are redrawn without a new search.
			if ((mTDLocationsList != null) && (mTDLocationsList.size() > 0)) {
				addTDLocationsToTableLayout();
			}
			// The lookup starts automatically only when this fragment has no location yet, has
			// not started a lookup since onCreate and is on top once the pager has moved to it.
			if ((mCurrentLocation == null) && (!mHasRunOnce)) {
				// Update the current location
				mHasRunOnce = true;
				// Runs once the main queue has no pending messages, so the lookup starts after the
				// screen has been laid out; returning false removes the handler after that single
				// run.
				MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
					@Override
					public boolean queueIdle() {
						if (currentActivity.getTopFragment() == LocationsFragment.this) {
							performNetworkSearch();
						}
						return false;
					}
				};
				Looper.myQueue().addIdleHandler(idleHandler);
			}
		}
	}
	
	/**
	 * On API 11 and later the header image view is hidden again on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			View rootView = getView();
			if (rootView != null) {
				View tdImageHeader = rootView.findViewById(R.id.LocationsHeaderTDImageView);
				if (tdImageHeader instanceof ImageView) {
					tdImageHeader.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// A lookup still waiting for its fix ends with the page, so no listener outlives it.
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
		super.onDestroy();
	}
	
	/**
	 * The web client hooks here take no action for this page; only shouldOverrideUrlLoading
	 * affects loading.
	 */
	@Override
	public int onLoadResource(String url) {
		return 0;
	}
	
	@Override
	public void onPageFinished(String url) {
		return;
	}
	
	@Override
	public int onPageStarted(String url) {
		return 0;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(String url) {
		// Returning true stops the web view from loading the URL, so null or empty URLs are
		// blocked. URLs that start with the file prefix, ignoring case, load in the web view.
		// Others open in the browser when the host is MainActivity, and are blocked otherwise.
		boolean returnBoolean = true;
		
		if ((url != null) && (url.length() != 0)) {
			// Lowercase the whole URL
			String lowerCaseUrl = url.toLowerCase(Locale.US);
			// Check if it starts with the prefix of our file URL
			if (!lowerCaseUrl.startsWith(ResManager.getString(R.string.LOCATIONS_FILE_PREFIX).toLowerCase(Locale.US))) {
				// Launch web browser
				Activity currentActivity = getActivity();
				// A non-file URL is blocked in every case; it is also opened in the browser only
				// when the host is MainActivity.
				if (currentActivity instanceof MainActivity) {
					LaunchWebBrowser launchWebBrowser = new LaunchWebBrowser(currentActivity, url);
					launchWebBrowser.launchSite();
				}
				return returnBoolean;
			}
			returnBoolean = false;
		}
		
		return returnBoolean;
	}
	
	@Override
	public void onPostReSubmit() {
		return;
	}
	
	/**
	 * Accepts a network fix at any accuracy, but a fix from any other provider only when it
	 * reports 10 meters or better; a GPS fix with 25 meters is ignored and updates keep coming. An
	 * accepted fix stops updates, gets a one-line address text, becomes mCurrentLocation and
	 * starts the location search.
	 */
	@Override
	public void onLocationChanged(Location location) {
		Activity currentActivity = getActivity();
		if ((currentActivity != null) && (location != null)) {
			boolean takeLocation = false;
			// Check accuracy
			if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER) || (location.getAccuracy() <= 10.0f)) {
				takeLocation = true;
			}
			if (takeLocation) {
				Geocoder addressGeocoder = new Geocoder(currentActivity);
				List<Address> geoCodeList = null;
				try {
					// Asks for at most one address. An IOException leaves the text empty, and the
					// search still runs from the coordinates.
					geoCodeList = addressGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				}
				catch (IOException exception) {
					geoCodeList = null;
				}
				final StringBuilder stringBuilder = new StringBuilder();
				if ((geoCodeList != null) && (geoCodeList.size() > 0)) {
					Address address = geoCodeList.get(0);
					int maxIndex = address.getMaxAddressLineIndex();
					
					for (int i = 0; i <= maxIndex; ++i) {
						String currentLine = address.getAddressLine(i);
						if ((currentLine != null) && (currentLine.length() > 0)) {
							if (stringBuilder.length() > 0) {
								stringBuilder.append(',');
								stringBuilder.append(' ');
							}
							stringBuilder.append(currentLine);
						}
					}
				}
				// Stop listening for location updates if we have a location from any provider
				if (mLocationManager != null) {
					// Updates are removed before the search starts, so later fixes from the same
					// request cannot start a second search.
					mLocationManager.removeUpdates(this);
				}
				// If the location provider was GPS
				if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
					mCurrentLocation = new OurLocation(location, stringBuilder.toString(), Boolean.TRUE, Boolean.FALSE);
					if (mLocationsButton != null) {
						mLocationsButton.setImageResource(R.drawable.locator_found_selector);
					}
				}
				// Otherwise a network location
				else {
					mCurrentLocation = new OurLocation(location, stringBuilder.toString(), Boolean.FALSE, Boolean.FALSE);
					if (mLocationsButton != null) {
						mLocationsButton.setImageResource(R.drawable.locator_selector);
					}
				}
				// Drops the progress count added by performGPSSearch or performNetworkSearch
				// before performTDLocationSearch adds its own.
				if (currentActivity instanceof MainActivity) {
					((MainActivity)currentActivity).removeDialogCounter(true);
				}
				// Search for TD locations
				performTDLocationSearch();
			}
		}
	}
	
	@Override
	public void onProgressChanged(int newProgress) {
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	public void processCancelButtonClick() {
		changeControlsToButtons();
	}
	
	/**
	 * Builds the filter dialog only when the layout inflates and all five check boxes are found;
	 * the saved filters change only when Done is pressed.
	 */
	public void processFilterButtonClick() {
		Activity currentActivity = getActivity();
		if (currentActivity != null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity);
			alertDialogBuilder.setTitle(ResManager.getString(R.string.LOCATIONS_FILTER_HEADER));
			View filterView = null;
			Object serviceObject = currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (serviceObject instanceof LayoutInflater) {
				LayoutInflater layoutInflater = (LayoutInflater)serviceObject;
				filterView = layoutInflater.inflate(R.layout.locations_filter, null);
			}
			if (filterView != null) {
				alertDialogBuilder.setView(filterView);
				
				View subView = filterView.findViewById(R.id.LocationsFilterATMCheckBox);
				if (subView instanceof CheckBox) {
					final CheckBox atmCheckBox = (CheckBox)subView;
					atmCheckBox.setChecked(mATMFilter);
					subView = filterView.findViewById(R.id.LocationsFilterOpenNowCheckBox);
					if (subView instanceof CheckBox) {
						final CheckBox openNowCheckBox = (CheckBox)subView;
						openNowCheckBox.setChecked(mOpenNowFilter);
						// The store-only boxes start disabled while stores are filtered out.
						if (!mStoreFilter) {
							openNowCheckBox.setEnabled(false);
						}
						subView = filterView.findViewById(R.id.LocationsFilterOpenSundaysCheckBox);
						if (subView instanceof CheckBox) {
							final CheckBox openSundaysCheckBox = (CheckBox)subView;
							openSundaysCheckBox.setChecked(mOpenSundayFilter);
							if (!mStoreFilter) {
								openSundaysCheckBox.setEnabled(false);
							}
							subView = filterView.findViewById(R.id.LocationsFilterPennyArcadeCheckBox);
							if (subView instanceof CheckBox) {
								final CheckBox pennyArcadeCheckBox = (CheckBox)subView;
								pennyArcadeCheckBox.setChecked(mPennyArcadeFilter);
								if (!mStoreFilter) {
									pennyArcadeCheckBox.setEnabled(false);
								}
								subView = filterView.findViewById(R.id.LocationsFilterStoreCheckBox);
								if (subView instanceof CheckBox) {
									final CheckBox storeCheckBox = (CheckBox)subView;
									storeCheckBox.setChecked(mStoreFilter);
									
									// Keeps at least one type selected: unchecking ATM while Store
									// is unchecked checks ATM again.
									atmCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
											if (!storeCheckBox.isChecked()) {
												if (!isChecked) {
													buttonView.setChecked(true);
												}
											}
										}
									});
									
									// The same rule applies to Store, whose state also enables or
									// disables the three store-only boxes. When the re-check
									// fires, this listener runs again with isChecked true and
									// enables them.
									storeCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
											if (!atmCheckBox.isChecked() && !isChecked) {
												buttonView.setChecked(true);
											}
											else {
												if (!isChecked) {
													openNowCheckBox.setEnabled(false);
													openSundaysCheckBox.setEnabled(false);
													pennyArcadeCheckBox.setEnabled(false);
												}
												else {
													openNowCheckBox.setEnabled(true);
													openSundaysCheckBox.setEnabled(true);
													pennyArcadeCheckBox.setEnabled(true);
												}
											}
										}
									});
									
									// Add listeners
									alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Omniture omniture = Omniture.getInstance();
											if (omniture != null) {
												omniture.onLocationsFilterPageCancelLink();
											}
											if (dialog != null) {
												dialog.dismiss();
											}
										}
									});
									// Done saves the boxes and searches again only if something
									// relevant changed; changes to the store-only boxes count only
									// while Store is checked.
									alertDialogBuilder.setPositiveButton(ResManager.getString(R.string.LOCATIONS_FILTER_DONE), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Omniture omniture = Omniture.getInstance();
											if (omniture != null) {
												omniture.onLocationsFilterPageDoneLink();
											}
											boolean performSearch = false;
											if ((atmCheckBox.isChecked() != mATMFilter) || (storeCheckBox.isChecked() != mStoreFilter)) {
												performSearch = true;
											}
											// Check store specific filters
											if (storeCheckBox.isChecked()) {
												if ((openNowCheckBox.isChecked() != mOpenNowFilter) || (openSundaysCheckBox.isChecked() != mOpenSundayFilter) ||
													(pennyArcadeCheckBox.isChecked() != mPennyArcadeFilter)) {
													performSearch = true;
												}
											}
											if (performSearch) {
												mATMFilter = atmCheckBox.isChecked();
												mStoreFilter = storeCheckBox.isChecked();
												mOpenNowFilter = openNowCheckBox.isChecked();
												mOpenSundayFilter = openSundaysCheckBox.isChecked();
												mPennyArcadeFilter = pennyArcadeCheckBox.isChecked();
												
												// The type filter is the sum of the selected type
												// constants, so with both boxes checked it is
												// TYPE_ATM plus TYPE_STORE.
												int newTypeFilter = 0;
												if (mATMFilter) {
													newTypeFilter += TDLocations.TYPE_ATM;
												}
												if (mStoreFilter) {
													newTypeFilter += TDLocations.TYPE_STORE;
												}
												
												mTypeFilter = newTypeFilter;
												
												performTDLocationSearch();
											}
										}
									});
									Dialog filterDialog = alertDialogBuilder.create();
									Omniture omniture = Omniture.getInstance();
									if (omniture != null) {
										omniture.onLocationsFilterPage();
									}
									filterDialog.show();
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Switches only when the list is not already showing; the map button below follows the same
	 * rule for the map.
	 */
	public void processListButtonClick() {
		if ((mMapListFlipper != null) && (mCurrentViewIndex != VIEW_FLIPPER_TD_TABLE_ROW_INDEX)) {
			changeToListView();
		}
	}
	
	/**
	 * Prefers GPS, falls back to network, and with both off only shows the off icon.
	 */
	public void processLocationsButtonClick() {
		if (mLocationManager != null) {
			if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				performGPSSearch();
			}
			else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				performNetworkSearch();
			}
			else {
				mLocationsButton.setImageResource(R.drawable.locator_off_selector);
			}
		}
	}
	
	public void processMapButtonClick() {
		if ((mMapListFlipper != null) && (mCurrentViewIndex != VIEW_FLIPPER_MAP_VIEW_INDEX)) {
			changeToMapView();
		}
	}
	
	/**
	 * Acts only on a location chosen by tapping a pin, because hideMapBubble clears it. Swipe
	 * navigation, which the map turns off, is turned back on before the new page opens; the
	 * details button below works the same way.
	 */
	public void processMapGetDirectionsButton() {
		if (mCurrentTDLocation != null) {
			Activity currentActivity = getActivity();
			if (currentActivity instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity)currentActivity;
				mainActivity.turnOnSwipeNavigation();
				mainActivity.addDirectionsFragment(mCurrentLocation, mCurrentTDLocation);
			}
		}
	}
	
	public void processMapMoreDetailsButton() {
		if (mCurrentTDLocation != null) {
			Activity currentActivity = getActivity();
			if (currentActivity instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity)currentActivity;
				mainActivity.turnOnSwipeNavigation();
				mainActivity.addLocationsDetailsFragment(mCurrentLocation, mCurrentTDLocation);
			}
		}
	}
	
	public void processSearchButtonClick() {
		changeControlsToSearch();
	}
	
	/**
	 * Toggles between list and map; mCurrentViewIndex is only ever 0 or 1, so one of the two
	 * branches always runs.
	 */
	public void processSliderButtonClick() {
		if (mCurrentViewIndex == VIEW_FLIPPER_MAP_VIEW_INDEX) {
			changeToListView();
		}
		else if (mCurrentViewIndex == VIEW_FLIPPER_TD_TABLE_ROW_INDEX) {
			changeToMapView();
		}
	}
	
	// Make sure that the controls display the normal buttons and not the search screen
	protected void changeControlsToButtons() {
		if (mControlsFlipper != null) {
			// Hide the soft keyboard
			if (mAddressEditText != null) {
				Activity currentActivity = getActivity();
				if (currentActivity != null) {
					Object inputMethodObject = currentActivity.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
					if (inputMethodObject instanceof InputMethodManager) {
						final InputMethodManager inputMethodManager = (InputMethodManager)inputMethodObject;
						// hideSoftInputFromWindow needs the field's window token, so the keyboard
						// is hidden only while the field is attached to a window.
						IBinder windowToken = mAddressEditText.getWindowToken();
						if (windowToken != null) {
							inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
						}
					}
				}
			}
			final int displayedChild = mControlsFlipper.getDisplayedChild();
			if (displayedChild != CONTROL_FLIPPER_CONTROL_INDEX) {
				// Change the view only if necessary
				if (mControlsFlipper.getChildCount() > 0) {
					mControlsFlipper.setDisplayedChild(CONTROL_FLIPPER_CONTROL_INDEX);
				}
			}
			// Fix the view behind the view flipper in case something changed
			if ((mMapListFlipper != null) && (mMapListFlipper.getChildCount() > mCurrentViewIndex)) {
				// Shows the list or the map again after the address table was displayed; the child
				// count guard avoids selecting a child that does not exist.
				mMapListFlipper.setDisplayedChild(mCurrentViewIndex);
			}
		}
	}
	
	/**
	 * Closing the bubble also clears the selection that the details and directions buttons use.
	 */
	protected void hideMapBubble() {
		mCurrentTDLocation = null;
		if (mMapBubbleRelativeLayout != null) {
			mMapBubbleRelativeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requests GPS updates with zero time and distance limits, so fixes keep arriving until
	 * onLocationChanged accepts one; the progress count added here is dropped there. With GPS off,
	 * the address search box opens instead.
	 */
	protected void performGPSSearch() {
		if ((mLocationManager != null) && (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
			Activity currentActivity = getActivity();
			if (currentActivity instanceof MainActivity) {
				((MainActivity)currentActivity).addProgressDialogCounter(ResManager.getString(R.string.LOCATIONS_SEARCHING_USING_GPS), true);
			}
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		}
		else {
			changeControlsToSearch();
		}
	}
	
	/**
	 * The network version of performGPSSearch; it first cancels any running task so a pending
	 * address or location search cannot deliver results on top of the new lookup.
	 */
	protected void performNetworkSearch() {
		if (mCurrentSearchTask != null) {
			mCurrentSearchTask.cancel(true);
		}
		if ((mLocationManager != null) && (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
			Activity currentActivity = getActivity();
			if (currentActivity instanceof MainActivity) {
				((MainActivity)currentActivity).addProgressDialogCounter(ResManager.getString(R.string.LOCATIONS_SEARCHING_USING_NETWORK), true);
			}
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		}
		else {
			changeControlsToSearch();
		}
	}
	
	/**
	 * Starts a location search around mCurrentLocation with the current filters. The reported
	 * string lists the active flags in a fixed order, so ATM, Store and Open Now on gives
	 * "_atm_store_openNow".
	 */
	protected void performTDLocationSearch() {
		if (mCurrentSearchTask != null) {
			mCurrentSearchTask.cancel(true);
		}
		String searchPerformedString = "";
		if (mATMFilter) {
			searchPerformedString = searchPerformedString + "_atm";
		}
		if (mStoreFilter) {
			searchPerformedString = searchPerformedString + "_store";
		}
		if (mOpenNowFilter) {
			searchPerformedString = searchPerformedString + "_openNow";
		}
		if (mOpenSundayFilter) {
			searchPerformedString = searchPerformedString + "_openSunday";
		}
		if (mPennyArcadeFilter) {
			searchPerformedString = searchPerformedString + "_pennyArcade";
		}
		Omniture omniture = Omniture.getInstance();
		if (omniture != null) {
			omniture.onLocationsPageSearchingLink(searchPerformedString);
		}
		// The list and the bubble are cleared first, so the map reload below shows no pins while
		// the search runs.
		mTDLocationsList = null;
		hideMapBubble();
		Activity currentActivity = getActivity();
		if (currentActivity instanceof MainActivity) {
			((MainActivity)currentActivity).addProgressDialogCounter(ResManager.getString(R.string.LOCATIONS_FINDING_TD_LOCATIONS), true);
		}
		TDLocationSearchAsyncTask tdSearchAsyncTask = new TDLocationSearchAsyncTask(this);
		try {
			// If execute throws, the results callback never runs, so the progress count is removed
			// here to keep the add and the remove paired.
			tdSearchAsyncTask.execute(mCurrentLocation);
		}
		catch (IllegalStateException illegalStateException) {
			// Dialog will not be removed, remove it here
			if (currentActivity instanceof MainActivity) {
				((MainActivity)currentActivity).removeDialogCounter(true);
			}
		}
		// Stored even when execute failed, so the next search or edit cancels it.
		mCurrentSearchTask = tdSearchAsyncTask;
		if (mMapWebView != null) {
			// Update the map
			mMapWebView.loadUrl("javascript:reloadData();");
		}
	}
	
	// Should be run on UI thread
	protected void processMapPinClick(int index) {
		// Looks up the tapped result; an index past the end leaves both the selection and the
		// bubble unchanged.
		TDLocations selectedLocation = null;
		if ((mTDLocationsList != null) && (mTDLocationsList.size() > index)) {
			selectedLocation = mTDLocationsList.get(index);
			// Store the selected location
			mCurrentTDLocation = selectedLocation;
		}
		if ((selectedLocation != null) && (mMapBubbleRelativeLayout != null)) {
			View subView = mMapBubbleRelativeLayout.findViewById(R.id.LocationsMapBubbleAddressTextView);
			if (subView instanceof TextView) {
				((TextView)subView).setText(selectedLocation.getAddress());
			}
			subView = mMapBubbleRelativeLayout.findViewById(R.id.LocationsMapBubbleDistanceTextView);
			if (subView instanceof TextView) {
				// The distance line is the formatted distance, a space, then the away text from
				// resources.
				String finalAwayText = selectedLocation.getFormattedDistance() + Character.valueOf(' ').toString() + ResManager.getString(R.string.LOCATIONS_DETAILS_MI_AWAY);
				((TextView)subView).setText(finalAwayText);
			}
			// For a branch exactly one of the open and closed labels shows; for any other location
			// both are hidden.
			if (selectedLocation.isBranch()) {
				if (selectedLocation.isOpenNow()) {
					subView = mMapBubbleRelativeLayout.findViewById(R.id.LocationsMapBubbleStoreOpenTextView);
					if (subView instanceof TextView) {
						subView.setVisibility(View.VISIBLE);
					}
					subView = mMapBubbleRelativeLayout.findViewById(R.id.LocationsMapBubbleStoreClosedTextView);
					if (subView instanceof TextView) {
						subView.setVisibility(View.GONE);
					}
				}
				else {
					subView = mMapBubbleRelativeLayout.findViewById(R.id.LocationsMapBubbleStoreOpenTextView);
					if (subView instanceof TextView) {
						subView.setVisibility(View.GONE);
					}
					subView = mMapBubbleRelativeLayout.findViewById(R.id.LocationsMapBubbleStoreClosedTextView);
					if (subView instanceof TextView) {
						subView.setVisibility(View.VISIBLE);
					}
				}
			}
			else {
				subView = mMapBubbleRelativeLayout.findViewById(R.id.LocationsMapBubbleStoreOpenTextView);
				if (subView instanceof TextView) {
					subView.setVisibility(View.GONE);
				}
				subView = mMapBubbleRelativeLayout.findViewById(R.id.LocationsMapBubbleStoreClosedTextView);
				if (subView instanceof TextView) {
					subView.setVisibility(View.GONE);
				}
			}
			// The bubble is reused between taps, so each phone line is hidden when its number is
			// empty; otherwise the previous pin's number would stay visible.
			String phoneNumber = selectedLocation.getPhoneNumber();
			if ((phoneNumber != null) && (phoneNumber.length() > 0)) {
				subView = mMapBubbleRelativeLayout.findViewById(R.id.LocationsMapBubblePhoneNumberTextView);
				if (subView instanceof TextView) {
					subView.setVisibility(View.VISIBLE);
					((TextView)subView).setText(phoneNumber);
				}
			}
			else {
				subView = mMapBubbleRelativeLayout.findViewById(R.id.LocationsMapBubblePhoneNumberTextView);
				if (subView instanceof TextView) {
					subView.setVisibility(View.GONE);
				}
			}
			phoneNumber = selectedLocation.getAlternatePhoneNumber();
			if ((phoneNumber != null) && (phoneNumber.length() > 0)) {
				subView = mMapBubbleRelativeLayout.findViewById(R.id.LocationsMapBubbleAlternatePhoneNumberTextView);
				if (subView instanceof TextView) {
					subView.setVisibility(View.VISIBLE);
					((TextView)subView).setText(phoneNumber);
				}
			}
			else {
				subView = mMapBubbleRelativeLayout.findViewById(R.id.LocationsMapBubbleAlternatePhoneNumberTextView);
				if (subView instanceof TextView) {
					subView.setVisibility(View.GONE);
				}
			}
			// Shown last, once every field matches the new selection.
			mMapBubbleRelativeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Rebuilds the results table from mTDLocationsList: null gives the error row, an empty list
	 * the not-found row, and otherwise one tappable row for each non-null entry.
	 */
	private void addTDLocationsToTableLayout() {
		if (mTDTableLayout != null) {
			mTDTableLayout.removeAllViews();
			Activity currentActivity = getActivity();
			if (currentActivity != null) {
				LayoutInflater layoutInflater = currentActivity.getLayoutInflater();
				if (layoutInflater != null) {
					if (mTDLocationsList == null) {
						View errorView = null;
						try {
							errorView = layoutInflater.inflate(R.layout.locations_error_tablerow, null);
						}
						catch (InflateException inflateException) {
							errorView = null;
						}
						if (errorView instanceof TableRow) {
							TableRow errorTableRow = (TableRow)errorView;
							View errorTextView = errorTableRow.findViewById(R.id.LocationsErrorTableRowTextView);
							if (errorTextView instanceof TextView) {
								((TextView)errorTextView).setText(ResManager.getString(R.string.LOCATIONS_NO_TD_LOCATIONS_ERROR));
							}
							mTDTableLayout.addView(errorTableRow);
						}
					}
					else if (mTDLocationsList.size() == 0) {
						View errorView = null;
						try {
							errorView = layoutInflater.inflate(R.layout.locations_error_tablerow, null);
						}
						catch (InflateException inflateException) {
							errorView = null;
						}
						if (errorView instanceof TableRow) {
							TableRow errorTableRow = (TableRow)errorView;
							View errorTextView = errorTableRow.findViewById(R.id.LocationsErrorTableRowTextView);
							if (errorTextView instanceof TextView) {
								((TextView)errorTextView).setText(ResManager.getString(R.string.LOCATIONS_NO_TD_LOCATIONS_FOUND));
							}
							mTDTableLayout.addView(errorTableRow);
						}
					}
					else {
						// Each entry gets a newly inflated row, so hiding the branch section for
						// one location does not affect the others.
						for (final TDLocations currentLocation : mTDLocationsList) {
							if (currentLocation != null) {
								View locationsTableRowView = null;
								try {
									locationsTableRowView = layoutInflater.inflate(R.layout.locations_td_locations_tablerow, null);
								}
								catch (InflateException inflateException) {
									locationsTableRowView = null;
								}
								if (locationsTableRowView instanceof TableRow) {
									TableRow locationsTableRow = (TableRow)locationsTableRowView;
									View addressView = locationsTableRow.findViewById(R.id.LocationsTDLocationsTableRowAddressTextView);
									if (addressView instanceof TextView) {
										TextView addressTextView = (TextView)addressView;
										addressTextView.setText(currentLocation.getAddress());
									}
									addressView = locationsTableRow.findViewById(R.id.LocationsTDLocationsTableRowLinearLayout);
									if (addressView instanceof LinearLayout) {
										LinearLayout linearLayout = (LinearLayout)addressView;
										if (currentLocation.isBranch() == false) {
											linearLayout.setVisibility(View.GONE);
										}
									}
									addressView = locationsTableRow.findViewById(R.id.LocationsTDLocationsTableRowStoreTextView);
									if (addressView instanceof TextView) {
										TextView tableRowStoreTextView = (TextView)addressView;
										if (currentLocation.isOpenNow()) {
											tableRowStoreTextView.setText(ResManager.getString(R.string.LOCATIONS_TD_LOCATIONS_TABLE_ROW_STORE_CURRENTLY_OPEN));
											// Open and closed text use two fixed opaque colours,
											// and a matching clock icon is added below.
											tableRowStoreTextView.setTextColor(0xFF175037);
										}
										else {
											tableRowStoreTextView.setText(ResManager.getString(R.string.LOCATIONS_TD_LOCATIONS_TABLE_ROW_STORE_CURRENTLY_CLOSED));
											tableRowStoreTextView.setTextColor(0xFFAB1B10);
										}
										Drawable leftDrawable = null;
										Resources subResources = tableRowStoreTextView.getResources();
										if (subResources != null) {
											if (currentLocation.isOpenNow()) {
												leftDrawable = subResources.getDrawable(R.drawable.clock_green);
											}
											else {
												leftDrawable = subResources.getDrawable(R.drawable.clock_red);
											}
										}
										if (leftDrawable != null) {
											// setCompoundDrawables uses the drawable's own bounds,
											// so they are set to its minimum size here; otherwise
											// the clock icon would be drawn with empty bounds.
											leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
										}
										tableRowStoreTextView.setCompoundDrawables(leftDrawable, null, null, null);
									}
									addressView = locationsTableRow.findViewById(R.id.LocationsTDLocationsTableRowATMTextView);
									if (addressView instanceof TextView) {
										TextView tableRowATMTextView = (TextView)addressView;
										if (currentLocation.isATM()) {
											tableRowATMTextView.setText(ResManager.getString(R.string.LOCATIONS_TD_LOCATIONS_TABLE_ROW_ATM_AVAILABLE));
										}
										else {
											tableRowATMTextView.setText(ResManager.getString(R.string.LOCATIONS_TD_LOCATIONS_TABLE_ROW_NO_ATM_AVAILABLE));
										}
									}
									addressView = locationsTableRow.findViewById(R.id.LocationsTDLocationsTableRowDistanceTextView);
									if (addressView instanceof TextView) {
										TextView tableRowDistanceTextView = (TextView)addressView;
										// The formatted distance is wrapped in parentheses, so
										// "1.2" shows as "(1.2)".
										String finalAwayString = Character.valueOf('(').toString() + currentLocation.getFormattedDistance() + Character.valueOf(')').toString();
										tableRowDistanceTextView.setText(finalAwayString);
									}
									// Tapping a row opens the details page for that entry, using
									// the current search origin.
									locationsTableRow.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Activity currentActivity = getActivity();
											if (currentActivity instanceof MainActivity) {
												MainActivity currentMainActivity = (MainActivity)currentActivity;
												currentMainActivity.addLocationsDetailsFragment(mCurrentLocation, currentLocation);
											}
										}
									});
									mTDTableLayout.addView(locationsTableRow);
								}
								// If we should go to the details do that only on the first item
								if ((mGoToDetails) && (mTDLocationsList != null) && (mTDLocationsList.get(0) != null) && (mCurrentLocation != null)) {
									mGoToDetails = false;
									currentActivity = getActivity();
									if (currentActivity instanceof MainActivity) {
										MainActivity mainActivity = (MainActivity)currentActivity;
										mainActivity.addLocationsDetailsFragment(mCurrentLocation, mTDLocationsList.get(0));
									}
								}
								// If we should get directions do that only on the first item
								if ((mGoToDirections) && (mTDLocationsList != null) && (mTDLocationsList.get(0) != null) && (mCurrentLocation != null)) {
									mGoToDirections = false;
									currentActivity = getActivity();
									if (currentActivity instanceof MainActivity) {
										MainActivity mainActivity = (MainActivity)currentActivity;
										mainActivity.addDirectionsFragment(mCurrentLocation, mTDLocationsList.get(0));
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Shows the search box, focuses the address field, forces the keyboard up and switches the
	 * lower flipper to the address table, leaving mCurrentViewIndex unchanged.
	 */
	private void changeControlsToSearch() {
		if (mControlsFlipper != null) {
			final int displayedChild = mControlsFlipper.getDisplayedChild();
			if (displayedChild != CONTROL_FLIPPER_SEARCH_INDEX) {
				// Change view only if necessary
				if (mControlsFlipper.getChildCount() > CONTROL_FLIPPER_SEARCH_INDEX) {
					mControlsFlipper.setDisplayedChild(CONTROL_FLIPPER_SEARCH_INDEX);
				}
			}
			// Make sure the edit text can get focus
			if (mAddressEditText != null) {
				mAddressEditText.requestFocus();
				Activity currentActivity = getActivity();
				if (currentActivity != null) {
					Object inputMethodObject = currentActivity.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
					if (inputMethodObject instanceof InputMethodManager) {
						InputMethodManager inputMethodManager = (InputMethodManager)inputMethodObject;
						inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
					}
				}
			}
			// Fix the view behind the view flipper in case something changed
			if ((mMapListFlipper != null) && (mMapListFlipper.getChildCount() > VIEW_FLIPPER_GOOGLE_TABLE_ROW_INDEX)) {
				mMapListFlipper.setDisplayedChild(VIEW_FLIPPER_GOOGLE_TABLE_ROW_INDEX);
			}
		}
	}
	
	/**
	 * Swipe navigation is on while the list shows and off while the map shows, and the slider
	 * image changes to match.
	 */
	private void changeToListView() {
		if (mMapListFlipper != null) {
			turnOnSwipeNavigation();
			if (mMapListFlipper.getChildCount() > VIEW_FLIPPER_TD_TABLE_ROW_INDEX) {
				mMapListFlipper.setDisplayedChild(VIEW_FLIPPER_TD_TABLE_ROW_INDEX);
				mCurrentViewIndex = VIEW_FLIPPER_TD_TABLE_ROW_INDEX;
			}
			if (mSliderImageView != null) {
				mSliderImageView.setImageResource(R.drawable.slider_left_selector);
			}
		}
	}
	
	private void changeToMapView() {
		if (mMapListFlipper != null) {
			turnOffSwipeNavigation();
			if (mMapListFlipper.getChildCount() > VIEW_FLIPPER_MAP_VIEW_INDEX) {
				mMapListFlipper.setDisplayedChild(VIEW_FLIPPER_MAP_VIEW_INDEX);
				mCurrentViewIndex = VIEW_FLIPPER_MAP_VIEW_INDEX;
			}
			if (mSliderImageView != null) {
				mSliderImageView.setImageResource(R.drawable.slider_right_selector);
			}
		}
	}
	
	// Find all the elements in the layout
	private void findElements() {
		// Fields are cleared first, so a view that is missing from the new layout leaves null
		// behind instead of a view from the old layout.
		mAddressEditText = null;
		mControlsFlipper = null;
		mGoogleTableLayout = null;
		mMapRelativeLayout = null;
		mMapListFlipper = null;
		mSliderImageView = null;
		mTDTableLayout = null;
		
		View rootView = getView();
		if (rootView != null) {
			View subView = rootView.findViewById(R.id.LocationsAddressEditText);
			if (subView instanceof EditText) {
				mAddressEditText = (EditText)subView;
				// The watcher is registered on each field this method finds, and it drives the
				// address search.
				mAddressEditText.addTextChangedListener(this);
			}
			subView = rootView.findViewById(R.id.LocationsControlsViewFlipper);
			if (subView instanceof ViewFlipper) {
				mControlsFlipper = (ViewFlipper)subView;
			}
			subView = rootView.findViewById(R.id.LocationsGoogleTableLayout);
			if (subView instanceof TableLayout) {
				mGoogleTableLayout = (TableLayout)subView;
			}
			subView = rootView.findViewById(R.id.LocationsMapRelativeLayout);
			if (subView instanceof RelativeLayout) {
				mMapRelativeLayout = (RelativeLayout)subView;
			}
			subView = rootView.findViewById(R.id.LocationsListMapViewFlipper);
			if (subView instanceof ViewFlipper) {
				mMapListFlipper = (ViewFlipper)subView;
			}
			subView = rootView.findViewById(R.id.LocationsSliderImageButton);
			if (subView instanceof ImageButton) {
				mSliderImageView = (ImageButton)subView;
			}
			subView = rootView.findViewById(R.id.LocationsTDTableLayout);
			if (subView instanceof TableLayout) {
				mTDTableLayout = (TableLayout)subView;
			}
			subView = rootView.findViewById(R.id.LocationsLocationImageButton);
			if (subView instanceof ImageButton) {
				mLocationsButton = (ImageButton)subView;
				// If no location providers are available or enabled, show the button as off
				if ((mLocationManager == null) || ((!mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) && (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)))) {
					mLocationsButton.setImageResource(R.drawable.locator_off_selector);
				}
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initializeWebView() {
		// Only initialize the web view once
		if (mMapWebView == null) {
			// Created once and kept in a field, so it survives view re-creation; onActivityCreated
			// detaches it from its old parent before it is added below.
			mMapWebView = new TDWebView(getActivity());
			mMapWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mMapWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// Requests focus on touch down and up, and returns false so the web view still handles
			// the touch itself.
			mMapWebView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					boolean returnBoolean = false;
					if ((view != null) && (event != null)) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_UP:
								if (!view.hasFocus()) {
									view.requestFocus();
								}
								break;
							default:
								break;
						}
					}
					return returnBoolean;
				}
			});
			
			WebSettings mapWebSetting = mMapWebView.getSettings();
			// Settings
			mapWebSetting.setLoadWithOverviewMode(true);
			mapWebSetting.setUseWideViewPort(true);
			mapWebSetting.setBuiltInZoomControls(false);
			// JavaScript runs the map page and the reloadData calls; the bridge added below
			// exposes the map callbacks to the page as "locator".
			mapWebSetting.setJavaScriptEnabled(true);
			mapWebSetting.setJavaScriptCanOpenWindowsAutomatically(false);
			mapWebSetting.setSupportMultipleWindows(false);
			mapWebSetting.setSupportZoom(false);
			
			TDWebChromeClient webChromeClient = new TDWebChromeClient(this);
			// Set the web chrome client
			mMapWebView.setWebChromeClient(webChromeClient);
			
			TDWebViewClient webViewClient = new TDWebViewClient(this);
			mMapWebView.setWebViewClient(webViewClient);
			mMapWebView.addJavascriptInterface(new GoogleMapsJavaScript(this), "locator");
			// Load in the URL from the resources
			mMapWebView.loadUrl(ResManager.getString(R.string.LOCATIONS_MAP_URL));
		}
		if (mMapRelativeLayout != null) {
			// Ids are chained from the container's id: the web view is one more than the
			// container, the legend one more than the web view, the anchor text two more, and the
			// bubble one more than the text, so the ABOVE rule can refer to the text view.
			mMapWebView.setId(mMapRelativeLayout.getId() + 1);
			mMapRelativeLayout.addView(mMapWebView);
			Activity currentActivity = getActivity();
			if (currentActivity != null) {
				// Add the legend view
				LayoutInflater layoutInflater = currentActivity.getLayoutInflater();
				View legendView = layoutInflater.inflate(R.layout.locations_map_legend, null);
				if (legendView instanceof LinearLayout) {
					// Set the layout
					int heightInPixels = 45;
					int marginInPixels = 20;
					Resources subResources = currentActivity.getResources();
					if (subResources != null) {
						final DisplayMetrics subDisplayMetrics = subResources.getDisplayMetrics();
						if (subDisplayMetrics != null) {
							// The 45 and 20 are scaled by densityDpi divided by 160 and rounded:
							// at 320 dpi the factor is 2.0, giving 90 and 40 pixels; at 240 dpi it
							// is 1.5, giving 68 and 30.
							float densityMultiplier = subDisplayMetrics.densityDpi / 160.0f;
							heightInPixels = (int)((double)heightInPixels * densityMultiplier + 0.5);
							marginInPixels = (int)((double)marginInPixels * densityMultiplier + 0.5);
						}
					}
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, heightInPixels);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.setMargins(0, 0, 0, marginInPixels);
					legendView.setLayoutParams(layoutParams);
					legendView.setId(mMapWebView.getId() + 1);
					mMapRelativeLayout.addView(legendView);
				}
				View mapBubbleLayout = layoutInflater.inflate(R.layout.locations_map_bubble, null);
				if (mapBubbleLayout instanceof RelativeLayout) {
					mMapBubbleRelativeLayout = (RelativeLayout)mapBubbleLayout;
				}
				
				// Add text view
				mMapBubbleTextView = new TextView(currentActivity);
				// An empty, centred text view serves as the anchor, and the bubble is laid out
				// above it and centred horizontally.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				mMapBubbleTextView.setLayoutParams(layoutParams);
				mMapBubbleTextView.setId(mMapWebView.getId() + 2);
				mMapRelativeLayout.addView(mMapBubbleTextView);
				if (mMapBubbleRelativeLayout != null) {
					layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					layoutParams.addRule(RelativeLayout.ABOVE, mMapBubbleTextView.getId());
					mMapBubbleRelativeLayout.setLayoutParams(layoutParams);
					mMapBubbleRelativeLayout.setId(mMapBubbleTextView.getId() + 1);
					mMapRelativeLayout.addView(mMapBubbleRelativeLayout);
					// Stays hidden until a pin is tapped.
					mMapBubbleRelativeLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Swipe navigation is switched through MainActivity; with any other host both helpers do
	 * nothing.
	 */
	private void turnOffSwipeNavigation() {
		Activity currentActivity = getActivity();
		if (currentActivity instanceof MainActivity) {
			final MainActivity mainActivity = (MainActivity)currentActivity;
			mainActivity.turnOffSwipeNavigation();
		}
	}
	
	private void turnOnSwipeNavigation() {
		Activity currentActivity = getActivity();
		if (currentActivity instanceof MainActivity) {
			final MainActivity mainActivity = (MainActivity)currentActivity;
			mainActivity.turnOnSwipeNavigation();
		}
	}
}
