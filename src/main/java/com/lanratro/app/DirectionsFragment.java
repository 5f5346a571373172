/*
 * Shows directions between a search origin and one selected location, both as a table of rows and
 * as a map page in a web view, with a ViewFlipper switching between the two. onCreate reads both
 * locations from the arguments. onActivityCreated finds the views, creates or re-attaches the web
 * view, and queues the first search for when the thread is idle. performDirectionSearch clears the
 * shared state and starts a DirectionsSearchAsyncTask; its results come back through
 * directionSearchResults, which stores them, asks the map page to reload and rebuilds the table.
 * The map page reads coordinates, types and encoded paths through the GoogleMapsCallback getters,
 * and the driving-mode and reverse flags shape every new search.
 */
package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Parcelable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanratro.R;
import com.lanratro.data.DirectionData;
import com.lanratro.data.OurLocation;
import com.lanratro.data.TDLocations;
import com.lanratro.utils.DirectionsSearchAsyncTask;
import com.lanratro.utils.LaunchWebBrowser;
import com.lanratro.utils.Omniture;
import com.lanratro.utils.ResManager;
import com.lanratro.webkit.GoogleMapsJavaScript;
import com.lanratro.webkit.TDWebChromeClient;
import com.lanratro.webkit.TDWebView;
import com.lanratro.webkit.TDWebViewClient;
import com.lanratro.webkit.callback.GoogleMapsCallback;
import com.lanratro.webkit.callback.TDWebChromeClientCallback;
import com.lanratro.webkit.callback.TDWebViewClientCallback;

import java.util.List;
import java.util.Locale;

/**
 * Fragment that serves four roles: receiver of search results, data source for the map page's
 * JavaScript bridge, and handler for the chrome client and web view client callbacks, which are
 * all wired to this instance in initializeWebView.
 */
public class DirectionsFragment extends TDFragment implements DirectionsSearchAsyncTask.DirectionSearchCallback, GoogleMapsCallback, TDWebChromeClientCallback, TDWebViewClientCallback
{
	/**
	 * Argument keys; onCreate reads a Parcelable under each and casts it, and a missing key leaves
	 * that field null, which stops the first search from being queued.
	 */
	public static final String DIRECTIONS_OUR_LOCATION_KEY = "com.lanratro.app.DirectionsFragment.OurLocation";
	public static final String DIRECTIONS_TD_LOCATIONS_KEY = "com.lanratro.app.DirectionsFragment.TDLocations";
	
	/**
	 * Child positions in the ViewFlipper: the table is child 0 and the map child 1, and the change
	 * methods only switch when the flipper has a child at that position.
	 */
	private static final int LIST_VIEW_INDEX = 0;
	private static final int MAP_VIEW_INDEX = 1;
	
	//Current search task
	private AsyncTask<?, ?, ?> mCurrentAsyncTask;
	
	//Direction location and search data
	private DirectionData mDirectionData;
	/**
	 * Search origin; its Location gives the search coordinates, and its presence alone decides
	 * whether getNumberOfLocations reports 1 or 0.
	 */
	private OurLocation mOurLocation;
	/**
	 * Selected location; gives the map coordinates, the type string and the pin colour used on the
	 * start or end row.
	 */
	private TDLocations mTDLocation;
	
	//Settings
	private boolean mInDrivingMode;
	/**
	 * Starts true so the first onCreate makes the page-tracking call; it is cleared there, so
	 * later onCreate calls on the same instance skip it.
	 */
	private boolean mTrackPage = true;
	/**
	 * Flipped by the arrows image in the route overview row; sent to the task under
	 * REVERSE_BUNDLE_KEY and used to pick which of the start and end rows gets the plain marker
	 * and which gets the type pin.
	 */
	protected boolean mReverseDirection;
	
	//View elements
	private ImageButton mTypeSliderImageButton;
	/**
	 * Shows the left selector while the list is displayed and the right selector while the map is
	 * displayed.
	 */
	private ImageButton mSliderImageButton;
	private RelativeLayout mMapRelativeLayout;
	private TableLayout mTableLayout;
	private TextView mDirectionHeader;
	/**
	 * Kept across view recreation so the map page is loaded once per fragment; onActivityCreated
	 * detaches it from the old layout and initializeWebView adds it to the new one.
	 */
	private TDWebView mWebView;
	private ViewFlipper mViewFlipper;
	
	/**
	 * Map click callback; there is only one selected location, so a click needs no action.
	 */
	@Override
	public synchronized void clickOccuredAtIndex(int index)
	{
		//Does nothing for selected location
	}
	
	/**
	 * The index is ignored: the only location is the selected one, and its latitude is returned,
	 * or 0 when there is none.
	 */
	@Override
	public double getLatitudeForLocation(int index)
	{
		final double latitude;

		//Check for valid location data
		if(mTDLocation != null)
		{
			latitude = mTDLocation.getLatitude();
		}
		else
		{
			//Default value
			latitude = 0;
		}
		
		return latitude;
	}
	
	/**
	 * Falls back to 0 when either the origin or its Location is null, so the page always receives
	 * a number.
	 */
	@Override
	public double getLatitudeForSearchLocation()
	{
		double latitude;
		
		//Check for valid location data
		if(mOurLocation != null)
		{
			Location location;
			location = mOurLocation.getLocation();
			
			if(location != null)
			{
				latitude = location.getLatitude();
			}
			else
			{
				//Default value
				latitude = 0;
			}
		}
		else
		{
			//Default value
			latitude = 0;
		}
		
		return latitude;
	}
	
	/**
	 * Same as the latitude getter: the index is ignored and 0 stands in when no selected location
	 * exists.
	 */
	@Override
	public double getLongitudeForLocation(int index)
	{
		final double longitude;

		//Check for valid location data
		if(mTDLocation != null)
		{
			longitude = mTDLocation.getLongitude();
		}
		else
		{
			//Default value
			longitude = 0;
		}
		
		return longitude;
	}
	
	@Override
	public double getLongitudeForSearchLocation()
	{
		double longitude;
		
		//Check for valid location data
		if(mOurLocation != null)
		{
			Location location;
			location = mOurLocation.getLocation();
			
			if(location != null)
			{
				longitude = location.getLongitude();
			}
			else
			{
				//Default value
				longitude = 0;
			}
		}
		else
		{
			//Default value
			longitude = 0;
		}
		
		return longitude;
	}
	
	/**
	 * Reports 1 when an origin exists and 0 otherwise; the index-based getters then serve index 0.
	 */
	@Override
	public int getNumberOfLocations()
	{
		final int numberOfLocations;
		
		if(mOurLocation == null)
		{
			numberOfLocations = 0;
		}
		else
		{
			numberOfLocations = 1;
		}
		
		return numberOfLocations;
	}
	
	/**
	 * One path per direction step; 0 before results arrive and right after performDirectionSearch
	 * resets the data, so a reloadData at that point finds no paths.
	 */
	@Override
	public int getNumberOfPaths()
	{
		final int numberOfPaths;
		
		if(mDirectionData == null)
		{
			numberOfPaths = 0;
		}
		else
		{
			final List<DirectionData.Step> steps;
			steps = mDirectionData.getSteps();
			
			if(steps == null)
			{
				numberOfPaths = 0;
			}
			else
			{
				numberOfPaths = steps.size();
			}
		}
		
		return numberOfPaths;
	}
	
	/**
	 * Returns the step's encoded path, or null for missing data or an index past the end; with 3
	 * steps, index 2 is the last valid one and index 3 gives null.
	 */
	@Override
	public String getPath(int index)
	{
		final String encodedPath;
		
		if(mDirectionData == null)
		{
			encodedPath = null;
		}
		else
		{
			final List<DirectionData.Step> steps;
			steps = mDirectionData.getSteps();
			
			if(steps == null)
			{
				encodedPath = null;
			}
			else if(steps.size() <= index)
			{
				encodedPath = null;
			}
			else
			{
				final DirectionData.Step step;
				step = steps.get(index);
				
				encodedPath = step.getPath();
			}
		}
		
		return encodedPath;
	}
	
	/**
	 * Turns the selected location's type into the string the map page reads: "atm", "branch", or
	 * "both" for type 3; any other type, or no location, gives null.
	 */
	@Override
	public String getTypeForLocation(int index)
	{
		final String type;
		
		//Check for valid location data
		if(mTDLocation != null)
		{
			if(mTDLocation.getType() == TDLocations.TYPE_ATM)
			{
				type = "atm";
			}
			else if(mTDLocation.getType() == TDLocations.TYPE_STORE)
			{
				type = "branch";
			}
			else if(mTDLocation.getType() == 3)
			{
				type = "both";
			}
			else
			{
				//Default, shouldn't get here
				type = null;
			}
		}
		else
		{
			//Default value
			type = null;
		}
		
		return type;
	}
	
	/**
	 * Map interaction callback; the directions screen has no list to keep in step with the map, so
	 * nothing is done.
	 */
	@Override
	public void mapInteractedWith()
	{
		//Does nothing for directions
	}
	
	/**
	 * Result callback of the search task. It stores the data first, then removes one progress
	 * counter to match the one performDirectionSearch added, then has the page reload so it reads
	 * the new paths, then appends rows. Rows are only appended, so it relies on
	 * performDirectionSearch having emptied the table beforehand.
	 */
	@Override
	public void directionSearchResults(DirectionData results)
	{
		//Set the direction data
		mDirectionData = results;
		
		//Remove the progress dialog
		final Activity parentActivity;
		parentActivity = getActivity();
		
		if(parentActivity instanceof MainActivity)
		{
			final MainActivity mainActivity;
			mainActivity = (MainActivity) parentActivity;
			
			mainActivity.removeDialogCounter(true);
		}
		
		//Reload map data
		if(mWebView != null)
		{
			// Must come after the assignment above, because the page's reload reads the getters,
			// which read mDirectionData.
			mWebView.loadUrl("javascript:reloadData();");
		}
		
		//Add to table layout
		if(mTableLayout != null)
		{
			final Activity activity;
			activity = getActivity();
			
			if(activity != null)
			{
				final LayoutInflater layoutInflater;
				layoutInflater = activity.getLayoutInflater();
				
				if(layoutInflater != null)
				{
					// Without results the table gets a single error row with the no-directions
					// text, and the header stays empty.
					if(mDirectionData == null)
					{
						View directionsNoDirectionsTableViewRow;
						directionsNoDirectionsTableViewRow = null;
						
						// Each row is inflated in its own try, so a failed inflation drops only
						// that row and the rest of the table is still built.
						try
						{
							directionsNoDirectionsTableViewRow = layoutInflater.inflate(R.layout.locations_error_tablerow, null);
						}
						catch(InflateException exception)
						{
							//Row is skipped
						}
						
						// instanceof is false for null, so a row that failed to inflate is skipped
						// here.
						if(directionsNoDirectionsTableViewRow instanceof TableRow)
						{
							final TableRow directionsNoDirectionsTableRow;
							directionsNoDirectionsTableRow = (TableRow) directionsNoDirectionsTableViewRow;
							
							final View locationsErrorTableRowTextView;
							locationsErrorTableRowTextView = directionsNoDirectionsTableRow.findViewById(R.id.LocationsErrorTableRowTextView);
							
							if(locationsErrorTableRowTextView instanceof TextView)
							{
								final TextView directionTextView;
								directionTextView = (TextView) locationsErrorTableRowTextView;
								
								final String noDirectionsText;
								noDirectionsText = ResManager.getString(R.string.DIRECTIONS_NO_DIRECTIONS);
								
								directionTextView.setText(noDirectionsText);
							}
							
							mTableLayout.addView(directionsNoDirectionsTableRow);
						}
					}
					else
					{
						//Populate header text
						if(mDirectionHeader != null)
						{
							final String distanceText;
							distanceText = mDirectionData.getDistance();
							
							final String durationText;
							durationText = mDirectionData.getDuration();
							
							final String headerText;
							// Header shows two lines, distance above duration; for example "5.2
							// km" and "12 mins" become "5.2 km\n12 mins".
							headerText = distanceText + Character.valueOf('\n').toString() + durationText;
							
							mDirectionHeader.setText(headerText);
						}
						
						//Route overview row, its image reverses the direction
						View directionsLocationsTableViewRow;
						directionsLocationsTableViewRow = null;
						
						try
						{
							directionsLocationsTableViewRow = layoutInflater.inflate(R.layout.directions_tablerow, null);
						}
						catch(InflateException exception)
						{
							//Row is skipped
						}
						
						if(directionsLocationsTableViewRow instanceof TableRow)
						{
							final TableRow directionsLocationsTableRow;
							directionsLocationsTableRow = (TableRow) directionsLocationsTableViewRow;
							// Plain button background because this row holds the clickable arrows
							// image.
							directionsLocationsTableViewRow.setBackgroundResource(R.drawable.button_row_bg);
							
							final View directionsLocationsTableRowTextView;
							directionsLocationsTableRowTextView = directionsLocationsTableRow.findViewById(R.id.DirectionsTableRowTextView);
							
							if(directionsLocationsTableRowTextView instanceof TextView)
							{
								final TextView directionTextView;
								directionTextView = (TextView) directionsLocationsTableRowTextView;
								
								final String routeOverviewText;
								routeOverviewText = ResManager.getString(R.string.DIRECTIONS_ROUTE_OVERVIEW);
								
								directionTextView.setText(routeOverviewText);
							}
							
							final View arrowsImageView;
							arrowsImageView = directionsLocationsTableRow.findViewById(R.id.DirectionsTableRowImageView);
							
							if(arrowsImageView instanceof ImageView)
							{
								final ImageView arrowsImage;
								arrowsImage = (ImageView) arrowsImageView;
								
								arrowsImage.setImageResource(R.drawable.directions_arrows);
								arrowsImage.setClickable(true);
								arrowsImage.setFocusable(true);
								// Tapping the arrows swaps origin and destination: the flag flips
								// and a new search clears the table and rebuilds it with the
								// markers swapped.
								arrowsImage.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View clickedView)
									{
										//Swap reverse flag and reload data
										mReverseDirection = ! mReverseDirection;
										performDirectionSearch();
									}
								});
								arrowsImage.setVisibility(View.VISIBLE);
							}
							
							mTableLayout.addView(directionsLocationsTableRow);
						}
						
						//Start address row with its marker
						View startLocationTableViewRow;
						startLocationTableViewRow = null;
						
						try
						{
							startLocationTableViewRow = layoutInflater.inflate(R.layout.directions_tablerow, null);
						}
						catch(InflateException exception)
						{
							//Row is skipped
						}
						
						if(startLocationTableViewRow instanceof TableRow)
						{
							final TableRow startLocationTableRow;
							startLocationTableRow = (TableRow) startLocationTableViewRow;
							// Focussed background marks the start row, and later the end row,
							// apart from the step rows, which keep the layout's own background.
							startLocationTableViewRow.setBackgroundResource(R.drawable.button_row_bg_focussed);
							
							final View startLocationTableRowTextView;
							startLocationTableRowTextView = startLocationTableRow.findViewById(R.id.DirectionsTableRowTextView);
							
							if(startLocationTableRowTextView instanceof TextView)
							{
								final TextView directionTextView;
								directionTextView = (TextView) startLocationTableRowTextView;
								
								final String startAddress;
								startAddress = mDirectionData.getStartAddress();
								
								directionTextView.setText(startAddress);
							}
							
							final View googleMapsImageView;
							googleMapsImageView = startLocationTableRow.findViewById(R.id.DirectionsTableRowImageView);
							
							if(googleMapsImageView instanceof ImageView)
							{
								// Reversed, the route starts at the selected location, so its pin
								// colour follows its type: green for ATM and branch, orange for
								// ATM only, light green otherwise. Forward, the start is the
								// origin and gets the plain map marker.
								if(mReverseDirection)
								{
									final ImageView googleMapsImageViewImage;
									googleMapsImageViewImage = (ImageView) googleMapsImageView;
									
									if(mTDLocation.isATM() && mTDLocation.isBranch())
									{
										googleMapsImageViewImage.setImageResource(R.drawable.green__pin);
									}
									else if(mTDLocation.isATM())
									{
										googleMapsImageViewImage.setImageResource(R.drawable.orange_pin);
									}
									else
									{
										googleMapsImageViewImage.setImageResource(R.drawable.lt_green_pin);
									}
									
									googleMapsImageViewImage.setVisibility(View.VISIBLE);
								}
								else
								{
									final ImageView googleMapsImageViewImage;
									googleMapsImageViewImage = (ImageView) googleMapsImageView;
									
									googleMapsImageViewImage.setImageResource(R.drawable.google_marker);
									googleMapsImageViewImage.setVisibility(View.VISIBLE);
								}
							}
							
							mTableLayout.addView(startLocationTableRow);
						}
						
						//Each step for reaching selected location, numbered
						int stepCount;
						stepCount = 0;
						
						// stepCount goes up before each row is inflated, so steps are numbered
						// from 1, and a failed row still uses its number; if the second row fails,
						// the table shows 1 and 3.
						for(DirectionData.Step step : mDirectionData.getSteps())
						{
							++stepCount;
							
							View stepTableViewRow;
							stepTableViewRow = null;
							
							try
							{
								stepTableViewRow = layoutInflater.inflate(R.layout.directions_tablerow, null);
							}
							catch(InflateException exception)
							{
								//Row is skipped
							}
							
							if(stepTableViewRow instanceof TableRow)
							{
								final TableRow stepTableRow;
								stepTableRow = (TableRow) stepTableViewRow;
								
								final View stepTableRowTextView;
								stepTableRowTextView = stepTableRow.findViewById(R.id.DirectionsTableRowTextView);
								
								if(stepTableRowTextView instanceof TextView)
								{
									final TextView directionTextView;
									directionTextView = (TextView) stepTableRowTextView;
									
									final CharSequence directionsText;
									directionsText = step.getDirections();
									
									// SPANNABLE keeps any spans carried by the step's
									// CharSequence.
									directionTextView.setText(directionsText, TextView.BufferType.SPANNABLE);
								}
								
								final View stepTableRowCountTextView;
								stepTableRowCountTextView = stepTableRow.findViewById(R.id.DirectionsTableRowCountTextView);
								
								if(stepTableRowCountTextView instanceof TextView)
								{
									final TextView directionTextView;
									directionTextView = (TextView) stepTableRowCountTextView;
									
									final String stepCountText;
									stepCountText = Integer.valueOf(stepCount).toString();
									directionTextView.setText(stepCountText);
									
									directionTextView.setVisibility(View.VISIBLE);
								}
								
								mTableLayout.addView(stepTableRow);
							}
						}
						
						//End address row with its marker
						View locationTableViewRow;
						locationTableViewRow = null;
						
						try
						{
							locationTableViewRow = layoutInflater.inflate(R.layout.directions_tablerow, null);
						}
						catch(InflateException exception)
						{
							//Row is skipped
						}
						
						if(locationTableViewRow instanceof TableRow)
						{
							final TableRow locationTableRow;
							locationTableRow = (TableRow) locationTableViewRow;
							locationTableViewRow.setBackgroundResource(R.drawable.button_row_bg_focussed);
							
							final View locationTableRowImageView;
							locationTableRowImageView = locationTableRow.findViewById(R.id.DirectionsTableRowImageView);
							
							if(locationTableRowImageView instanceof ImageView)
							{
								// Mirrors the start row: reversed, the end is the origin and gets
								// the plain marker; forward, it gets the type pin.
								if(mReverseDirection)
								{
									final ImageView locationTableRowImage;
									locationTableRowImage = (ImageView) locationTableRowImageView;
									
									locationTableRowImage.setImageResource(R.drawable.google_marker);
									locationTableRowImage.setVisibility(View.VISIBLE);
								}
								else
								{
									final ImageView locationTableRowImage;
									locationTableRowImage = (ImageView) locationTableRowImageView;
									
									if(mTDLocation.isATM() && mTDLocation.isBranch())
									{
										locationTableRowImage.setImageResource(R.drawable.green__pin);
									}
									else if(mTDLocation.isATM())
									{
										locationTableRowImage.setImageResource(R.drawable.orange_pin);
									}
									else
									{
										locationTableRowImage.setImageResource(R.drawable.lt_green_pin);
									}
									
									locationTableRowImage.setVisibility(View.VISIBLE);
								}
							}
							
							final View locationTableRowTextView;
							locationTableRowTextView = locationTableRow.findViewById(R.id.DirectionsTableRowTextView);
							
							if(locationTableRowTextView instanceof TextView)
							{
								final TextView directionTextView;
								directionTextView = (TextView) locationTableRowTextView;
								
								final String endAddress;
								endAddress = mDirectionData.getEndAddress();
								
								directionTextView.setText(endAddress);
							}
							
							mTableLayout.addView(locationTableRow);
						}
						
						//Warnings
						List<String> warnings;
						warnings = mDirectionData.getWarnings();
						
						// Null and empty warnings are skipped, and each other warning gets its own
						// plain row.
						for(String warning : warnings)
						{
							if(warning != null)
							{
								if(warning.length() != 0)
								{
									View warningTableViewRow;
									warningTableViewRow = null;
									
									try
									{
										warningTableViewRow = layoutInflater.inflate(R.layout.directions_tablerow, null);
									}
									catch(InflateException exception)
									{
										//Row is skipped
									}
									
									if(warningTableViewRow instanceof TableRow)
									{
										final TableRow warningTableRow;
										warningTableRow = (TableRow) warningTableViewRow;
										warningTableViewRow.setBackgroundResource(R.drawable.button_row_bg);
										
										final View warningTableRowTextView;
										warningTableRowTextView = warningTableRow.findViewById(R.id.DirectionsTableRowTextView);
										
										if(warningTableRowTextView instanceof TextView)
										{
											final TextView directionTextView;
											directionTextView = (TextView) warningTableRowTextView;
											
											directionTextView.setText(warning);
										}
										
										mTableLayout.addView(warningTableRow);
									}
								}
							}
						}
						
						//Copyright information text view
						if(mDirectionData.getCopyrights() != null &&
								mDirectionData.getCopyrights().length() > 0)
						{
							View copyrightsTableViewRow;
							copyrightsTableViewRow = null;
							
							try
							{
								copyrightsTableViewRow = layoutInflater.inflate(R.layout.directions_tablerow, null);
							}
							catch(InflateException exception)
							{
								//Row is skipped
							}
							
							if(copyrightsTableViewRow instanceof TableRow)
							{
								final TableRow copyrightsTableRow;
								copyrightsTableRow = (TableRow) copyrightsTableViewRow;
								copyrightsTableViewRow.setBackgroundResource(R.drawable.button_row_bg);
								
								final View copyrightsTableRowTextView;
								copyrightsTableRowTextView = copyrightsTableRow.findViewById(R.id.DirectionsTableRowTextView);
								
								if(copyrightsTableRowTextView instanceof TextView)
								{
									final TextView directionTextView;
									directionTextView = (TextView) copyrightsTableRowTextView;
									
									directionTextView.setText(mDirectionData.getCopyrights());
								}
								
								mTableLayout.addView(copyrightsTableRow);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads both locations and resets the mode flags, so each creation starts with forward driving
	 * directions whatever the previous instance used.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//Populate the location and direction data if valid
		Bundle arguments;
		arguments = getArguments();
		
		if(arguments != null)
		{
			//Populate the location data
			final Parcelable parcelableTDLocations;
			parcelableTDLocations = arguments.getParcelable(DIRECTIONS_TD_LOCATIONS_KEY);
			mTDLocation = (TDLocations) parcelableTDLocations;
			
			final Parcelable parcelableOurLocation;
			parcelableOurLocation = arguments.getParcelable(DIRECTIONS_OUR_LOCATION_KEY);
			mOurLocation = (OurLocation) parcelableOurLocation;
		}
		
		//Set default values
		mInDrivingMode = true;
		mReverseDirection = false;
		
		//Track page
		if(mTrackPage)
		{
			mTrackPage = false;
			
			final Omniture omniture;
			omniture = Omniture.getInstance();
			
			if(omniture != null)
			{
				omniture.onDirectionsPage();
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View directionsView;
		// Inflated without attaching; findElements later reaches these views through getView.
		directionsView = inflater.inflate(R.layout.directions, null);
		return directionsView;
	}
	
	/**
	 * The kept web view may still sit in the previous view's map layout, and a view with a parent
	 * can't be added to another parent, so that layout is emptied first. Only after that do
	 * findElements and initializeWebView attach it to the new layout.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		//Detach from parent
		if(mWebView != null)
		{
			final ViewParent viewParent;
			viewParent = mWebView.getParent();
			
			if(viewParent instanceof RelativeLayout)
			{
				final RelativeLayout mapRelativeLayout;
				mapRelativeLayout = (RelativeLayout) viewParent;
				
				mapRelativeLayout.removeAllViews();
			}
		}
		
		//Find elements
		findElements();
		
		//Initialize web view
		initializeWebView();
		
		//Perform direction search only if required information exists
		if(mOurLocation != null && mTDLocation != null)
		{
			// The idle handler runs the first search once the message queue is empty, so the new
			// view is set up before the table and header are touched. Returning false removes the
			// handler after that single run.
			Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
			{
				@Override
				public boolean queueIdle()
				{
					//Perform search on UI thread
					performDirectionSearch();
					
					//Run only once
					return false;
				}
			});
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Only from Honeycomb on is the title image in the header hidden; earlier versions keep
		// it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			//Hide title image view
			final View fragmentView;
			fragmentView = getView();
			
			if(fragmentView != null)
			{
				final View directionImageView;
				directionImageView = fragmentView.findViewById(R.id.DirectionsHeaderTDImageView);
				
				if(directionImageView instanceof ImageView)
				{
					directionImageView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public int onLoadResource(String url)
	{
		//Move on with loading
		return 0;
	}

	@Override
	public void onPageFinished(String url)
	{
		
	}

	@Override
	public int onPageStarted(String url)
	{
		//Move on with loading
		return 0;
	}

	/**
	 * Returning true keeps the web view from loading the URL. Null or empty URLs are blocked. URLs
	 * that start with the local map file prefix load in place. Every other URL is blocked in the
	 * view and, with a MainActivity host, opened in a browser instead.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(String url)
	{
		boolean overridden;

		//Check for empty objects
		if(url == null)
		{
			overridden = true;
		}
		else if(url.length() == 0)
		{
			overridden = true;
		}
		else
		{
			final String lowerCaseUrl;
			lowerCaseUrl = url.toLowerCase(Locale.US);
			
			//Check for the locations file prefix
			final String locationsFilePrefix;
			locationsFilePrefix = ResManager.getString(R.string.LOCATIONS_FILE_PREFIX);
			
			// The check ignores case, so a URL that starts with the prefix in any letter case stays
			// inside the web view.
			if(lowerCaseUrl.startsWith(locationsFilePrefix.toLowerCase(Locale.US)))
			{
				//Allow loading of local map files
				overridden = false;
			}
			else
			{
				//Launch web browser
				final Activity activity;
				activity = getActivity();

				// Other URLs open in a browser only when the host is MainActivity. Otherwise they
				// are blocked.
				if(activity instanceof MainActivity)
				{
					final LaunchWebBrowser launchWebBrowser;
					launchWebBrowser = new LaunchWebBrowser(activity, url);
					launchWebBrowser.launchSite();
					
					overridden = true;
				}
				else
				{
					overridden = true;
				}
			}
		}

		return overridden;
	}

	@Override
	public void onPostReSubmit()
	{
		
	}

	@Override
	public void onProgressChanged(int progress)
	{
		
	}

	/**
	 * Does nothing when already in driving mode, so repeated taps don't restart the search;
	 * otherwise it sets the slider image and searches again.
	 */
	public void processDrivingButtonClick()
	{
		if(! mInDrivingMode)
		{
			//Set in driving mode
			mInDrivingMode = true;
			
			if(mTypeSliderImageButton != null)
			{
				mTypeSliderImageButton.setImageResource(R.drawable.slider_left_selector);
			}
			
			//Perform search
			performDirectionSearch();
		}
	}
	
	/**
	 * Switches only when the list isn't already the displayed child.
	 */
	public void processListButtonClick()
	{
		if(mViewFlipper != null)
		{
			if(mViewFlipper.getDisplayedChild() == LIST_VIEW_INDEX)
			{
				//Already displaying list
			}
			else
			{
				//Change to list view
				changeToListView();
			}
		}
	}
	
	/**
	 * Switches only when the map isn't already the displayed child.
	 */
	public void processMapButtonClick()
	{
		if(mViewFlipper != null)
		{
			if(mViewFlipper.getDisplayedChild() == MAP_VIEW_INDEX)
			{
				//Already displaying map
			}
			else
			{
				//Change to map view
				changeToMapView();
			}
		}
	}
	
	/**
	 * Builds the link from four coordinates in this order: origin latitude, origin longitude,
	 * selected latitude, selected longitude. A missing location gives zeros.
	 */
	public void processGoogleMapsLinkClick()
	{
		final double tdLatitude;
		final double tdLongitude;

		if(mTDLocation == null)
		{
			tdLatitude = 0d;
			tdLongitude = 0d;
		}
		else
		{
			tdLatitude = mTDLocation.getLatitude();
			tdLongitude = mTDLocation.getLongitude();
		}
		
		final double searchLatitude;
		final double searchLongitude;
		
		if(mOurLocation == null)
		{
			searchLatitude = 0d;
			searchLongitude = 0d;
		}
		else
		{
			searchLatitude = mOurLocation.getLocation().getLatitude();
			searchLongitude = mOurLocation.getLocation().getLongitude();
		}
		
		final String url;
		// Each value is formatted to six decimals with the US locale so the separator is a dot;
		// 43.6532 becomes "43.653200" even on a device with a comma locale.
		url = ResManager.getString(R.string.DIRECTIONS_GOOGLE_MAPS_LINK_URL, String.format(Locale.US, "%.6f", searchLatitude), String.format(Locale.US, "%.6f", searchLongitude), String.format(Locale.US, "%.6f", tdLatitude), String.format(Locale.US, "%.6f", tdLongitude));
		
		//Launch web browser
		final Activity activity;
		activity = getActivity();
		
		if(activity != null)
		{
			final LaunchWebBrowser launchWebBrowser;
			launchWebBrowser = new LaunchWebBrowser(activity, url);
			launchWebBrowser.launchSite();
		}
	}
	
	/**
	 * Toggles between the two views; if the flipper shows any other child index, nothing happens.
	 */
	public void processSliderButtonClick()
	{
		if(mViewFlipper != null)
		{
			if(mViewFlipper.getDisplayedChild() == MAP_VIEW_INDEX)
			{
				changeToListView();
			}
			else if(mViewFlipper.getDisplayedChild() == LIST_VIEW_INDEX)
			{
				changeToMapView();
			}
		}
	}
	
	/**
	 * Unlike the driving and walking buttons, this always toggles the mode and always starts a new
	 * search.
	 */
	public void processTypeSliderButtonClick()
	{
		//Change the state
		mInDrivingMode = ! mInDrivingMode;
		
		if(mTypeSliderImageButton != null)
		{
			if(mInDrivingMode)
			{
				mTypeSliderImageButton.setImageResource(R.drawable.slider_left_selector);
			}
			else
			{
				mTypeSliderImageButton.setImageResource(R.drawable.slider_right_selector);
			}
		}
		
		performDirectionSearch();
	}
	
	/**
	 * Mirror of processDrivingButtonClick: it acts only when leaving driving mode.
	 */
	public void processWalkingButtonClick()
	{
		if(mInDrivingMode)
		{
			//Set walking mode
			mInDrivingMode = false;
			
			if(mTypeSliderImageButton != null)
			{
				mTypeSliderImageButton.setImageResource(R.drawable.slider_right_selector);
			}
			
			//Perform search
			performDirectionSearch();
		}
	}
	
	/**
	 * Order matters. The running task is cancelled so only the new search continues. The data is
	 * reset before reloadData so the page reads zero paths. A progress counter is added for
	 * directionSearchResults to remove. The task is started last, with origin, selected location
	 * and parameters.
	 */
	protected void performDirectionSearch()
	{
		//Cancel any previous tasks
		if(mCurrentAsyncTask != null)
		{
			mCurrentAsyncTask.cancel(true);
		}
		
		//Reset the data
		mDirectionData = null;
		
		//Clear table information
		if(mTableLayout != null)
		{
			mTableLayout.removeAllViews();
		}
		
		//Clear header
		if(mDirectionHeader != null)
		{
			mDirectionHeader.setText("");
		}
		
		//Clear map directions
		if(mWebView != null)
		{
			mWebView.loadUrl("javascript:reloadData();");
		}
		
		//Populate the type for search
		final String typeDescription;
		
		if(mInDrivingMode)
		{
			// The mode sent to the task is the lowercased resource text for car or walker.
			typeDescription = ResManager.getString(R.string.DIRECTIONS_CAR_DESCRIPTION).toLowerCase(Locale.US);
		}
		else
		{
			typeDescription = ResManager.getString(R.string.DIRECTIONS_WALKER_DESCRIPTION).toLowerCase(Locale.US);
		}
		
		//Search parameters
		final Bundle searchParameters;
		searchParameters = new Bundle();
		searchParameters.putString(DirectionsSearchAsyncTask.TYPE_BUNDLE_KEY, typeDescription);
		searchParameters.putBoolean(DirectionsSearchAsyncTask.REVERSE_BUNDLE_KEY, mReverseDirection);
		
		//Perform the search
		mCurrentAsyncTask = new DirectionsSearchAsyncTask(this);
		
		//Add the progress dialog
		final Activity parentActivity;
		parentActivity = getActivity();
		
		if(parentActivity instanceof MainActivity)
		{
			final MainActivity mainActivity;
			mainActivity = (MainActivity) parentActivity;
			
			final String progressDialogText;
			progressDialogText = ResManager.getString(R.string.DIRECTIONS_FINDING_DIRECTIONS);
			
			mainActivity.addProgressDialogCounter(progressDialogText, true);
		}

		// execute throws IllegalStateException when a task is already running or finished; the
		// exception is caught and ignored.
		try
		{
			((DirectionsSearchAsyncTask) mCurrentAsyncTask).execute(mOurLocation, mTDLocation, searchParameters);
		}
		catch(IllegalStateException exception)
		{
			//Suppress message
		}
	}
	
	/**
	 * Switches only if the flipper has a list child; the slider image is set to the left selector
	 * either way.
	 */
	private void changeToListView()
	{
		if(mViewFlipper != null)
		{
			if(mViewFlipper.getChildCount() > LIST_VIEW_INDEX)
			{
				mViewFlipper.setDisplayedChild(LIST_VIEW_INDEX);
			}

			if(mSliderImageButton != null)
			{
				mSliderImageButton.setImageResource(R.drawable.slider_left_selector);
			}
		}
	}
	
	/**
	 * Switches only if the flipper has a map child; the slider image is set to the right selector
	 * either way.
	 */
	private void changeToMapView()
	{
		if(mViewFlipper != null)
		{
			if(mViewFlipper.getChildCount() > MAP_VIEW_INDEX)
			{
				mViewFlipper.setDisplayedChild(MAP_VIEW_INDEX);
			}

			if(mSliderImageButton != null)
			{
				mSliderImageButton.setImageResource(R.drawable.slider_right_selector);
			}
		}
	}
	
	/**
	 * Looks up views in the current fragment view. Three fields are nulled first so views from an
	 * earlier view aren't reused; the header and the two slider buttons keep their old references
	 * when not found.
	 */
	private void findElements()
	{
		//Reset values
		mMapRelativeLayout = null;
		mTableLayout = null;
		mViewFlipper = null;
		View fragmentView;
		fragmentView = getView();
		
		if(fragmentView != null)
		{
			final View informationTextView;
			informationTextView = fragmentView.findViewById(R.id.DirectionsInformationTextView);
			
			if(informationTextView instanceof TextView)
			{
				mDirectionHeader = (TextView) informationTextView;
			}
			
			final View mapViewRelativeLayout;
			mapViewRelativeLayout = fragmentView.findViewById(R.id.DirectionsMapViewRelativeLayout);
			
			if(mapViewRelativeLayout instanceof RelativeLayout)
			{
				mMapRelativeLayout = (RelativeLayout) mapViewRelativeLayout;
			}
			
			final View sliderImageButton;
			sliderImageButton = fragmentView.findViewById(R.id.DirectionsSliderImageButton);
			
			if(sliderImageButton instanceof ImageButton)
			{
				mSliderImageButton = (ImageButton) sliderImageButton;
			}
			
			final View tableLayout;
			tableLayout = fragmentView.findViewById(R.id.DirectionsTableLayout);
			
			if(tableLayout instanceof TableLayout)
			{
				mTableLayout = (TableLayout) tableLayout;
			}
			
			final View typeSliderImageButton;
			typeSliderImageButton = fragmentView.findViewById(R.id.DirectionsTypeSliderImageButton);
			
			if(typeSliderImageButton instanceof ImageButton)
			{
				mTypeSliderImageButton = (ImageButton) typeSliderImageButton;
			}
			
			final View viewFlipper;
			viewFlipper = fragmentView.findViewById(R.id.DirectionsListMapViewFlipper);
			
			if(viewFlipper instanceof ViewFlipper)
			{
				mViewFlipper = (ViewFlipper) viewFlipper;
			}
		}
	}
	
	/**
	 * Builds the web view only once and attaches it to the map layout on every call. JavaScript is
	 * on for the map page, new windows and zoom are off, and the two clients send page events back
	 * to this fragment.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initializeWebView()
	{
		final Activity activity;
		activity = getActivity();

		if(mWebView == null)
		{
			mWebView = new TDWebView(activity);

			final ViewGroup.LayoutParams layoutParameters;
			layoutParameters = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mWebView.setLayoutParams(layoutParameters);
			mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// On down and up the touch moves focus to the web view, and returns false so the web
			// view still handles the touch itself.
			mWebView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View webView, MotionEvent event)
				{
					if(webView == null ||
							event == null)
					{
						//Do nothing
					}
					else
					{
						switch(event.getAction())
						{
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_UP:
								
								if(webView.hasFocus())
								{
									//Web view already has focus, do nothing
								}
								else
								{
									//Move focus to web view
									webView.requestFocus();
								}

								break;
						}
					}
					
					//Don't consume event
					return false;
				}
			});
			
			//Get web view settings
			final WebSettings webSettings;
			webSettings = mWebView.getSettings();

			//Allow loading with overview mode
			webSettings.setLoadWithOverviewMode(true);

			//Set wide view port
			webSettings.setUseWideViewPort(true);

			//Hide zoom controls
			webSettings.setBuiltInZoomControls(false);

			//Enable JavaScript
			webSettings.setJavaScriptEnabled(true);

			//Disable new window creation from JavaScript
			webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

			//Disable new window creation using "target=_blank"
			webSettings.setSupportMultipleWindows(false);

			//Disable zooming controls
			webSettings.setSupportZoom(false);

			//Set the chrome and web view clients
			final TDWebChromeClient webChromeClient;
			webChromeClient = new TDWebChromeClient(this);
			mWebView.setWebChromeClient(webChromeClient);

			final TDWebViewClient webViewClient;
			webViewClient = new TDWebViewClient(this);
			mWebView.setWebViewClient(webViewClient);

			//Add JavaScript
			mWebView.addJavascriptInterface(new GoogleMapsJavaScript(this), "locator");

			final String mapUrl;
			mapUrl = ResManager.getString(R.string.LOCATIONS_MAP_URL);
			// Loaded only when the web view is created; re-attaching in later calls keeps the page
			// already loaded.
			mWebView.loadUrl(mapUrl);
		}
		
		// With no map layout found, the web view stays created but is not shown.
		if(mMapRelativeLayout != null)
		{
			//Give the web view an id next to its parent's
			mWebView.setId(mMapRelativeLayout.getId() + 1);

			//Add web view to parent
			mMapRelativeLayout.addView(mWebView);
		}
	}
}
