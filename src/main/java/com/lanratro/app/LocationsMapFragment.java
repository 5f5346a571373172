/*
 * Shows one location on a map page loaded into a web view and answers the page's data queries
 * through the GoogleMapsCallback getters. onCreate reads the location and search position from the
 * arguments and reports a page view once. Each onActivityCreated detaches any web view kept from
 * an earlier view, finds the new container, and then initializeWebView builds and loads the web
 * view only the first time before adding it and a legend overlay to the container. The getters
 * describe at most one location and no paths, falling back to 0 or null when data is missing.
 * Links outside a configured prefix are routed to the external browser instead of the web view.
 */
package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanratro.R;
import com.lanratro.data.OurLocation;
import com.lanratro.data.TDLocations;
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

import java.util.Locale;

public class LocationsMapFragment extends TDFragment implements GoogleMapsCallback, TDWebChromeClientCallback, TDWebViewClientCallback{

	public static final String LOCATIONS_MAP_TD_LOCATIONS_KEY = "com.lanratro.app.LocationsMapFragment.TDLocations";
	public static final String LOCATIONS_MAP_OUR_LOCATION_KEY = "com.lanratro.app.LocationsMapFragment.OurLocation";
	
	private boolean mTrackPage = true;
	private OurLocation mOurLocation;
	private TDLocations mTDLocation;
	/**
	 * Kept across view recreation so the map page is built and loaded once per fragment instance
	 * rather than on every new view.
	 */
	private TDWebView mWebView;
	/**
	 * Points at the container in the current view; findElements resets it on every
	 * onActivityCreated.
	 */
	private RelativeLayout mMapRelativeLayout;
	
	@Override public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			mTDLocation = bundle.getParcelable(LOCATIONS_MAP_TD_LOCATIONS_KEY);
			mOurLocation = bundle.getParcelable(LOCATIONS_MAP_OUR_LOCATION_KEY);
		}
		if(mTrackPage == true){
			mTrackPage = false;
			Omniture omniture = Omniture.getInstance();
			if(omniture != null){
				omniture.onLocationsMapPage();
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View inflated = inflater.inflate(R.layout.locations_map, null);
		return inflated;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// A retained web view is still attached to the old container, and addView throws if a
		// child already has a parent, so the old container is emptied first, which also drops the
		// old legend.
		if(mWebView != null){
			ViewParent parent = mWebView.getParent();
			if(parent instanceof RelativeLayout){
				((RelativeLayout)parent).removeAllViews();
			}
		}
		// findElements must run first because initializeWebView adds its views to the container it
		// finds.
		findElements();
		initializeWebView();
	}
	@Override
	public void onResume(){
		super.onResume();
		
		// The header image is hidden only on Honeycomb (API 11) and later; older versions keep the
		// layout's visibility.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			View parentView = getView();
			if(parentView != null){
				View child = parentView.findViewById(R.id.LocationsMapHeaderTDImageView);
				if(child instanceof ImageView){
					child.setVisibility(View.GONE);
				}
			}
		}
	}
	private void findElements(){
		
		// Cleared first so a new view without the container does not leave a reference to the old
		// one.
		mMapRelativeLayout = null;
		View parentView = getView();
		if(parentView != null){
			View child = parentView.findViewById(R.id.LocationsMapViewRelativeLayout);
			if(child instanceof RelativeLayout){
				mMapRelativeLayout = (RelativeLayout)child;
			}
		}
	}
	@SuppressLint("SetJavaScriptEnabled") 
	private void initializeWebView(){
		// Creation, settings, clients and page load happen only for a new web view; a retained one
		// keeps its loaded page and is just re-added below.
		if(mWebView == null){
			mWebView = new TDWebView(getActivity());
			mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// On touch down and up the web view takes focus if it lacks it; returning false leaves
			// the touch for the web view to handle as usual.
			mWebView.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event){
					if(v != null && event != null){
						switch(event.getAction()){
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_UP:
								if(v.hasFocus() == false){
									v.requestFocus();
								}
								break;
						}
					}
					return false;
				}
			});
			
			WebSettings settings = mWebView.getSettings();
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			settings.setBuiltInZoomControls(false);
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(false);
			settings.setSupportMultipleWindows(false);
			settings.setSupportZoom(false);
			
			TDWebChromeClient webChromeClient = new TDWebChromeClient(this);
			mWebView.setWebChromeClient(webChromeClient);
			
			TDWebViewClient webViewClient = new TDWebViewClient(this);
			mWebView.setWebViewClient(webViewClient);
			
			// Registered before loadUrl because an interface added with addJavascriptInterface is
			// available to pages loaded after the call.
			mWebView.addJavascriptInterface(new GoogleMapsJavaScript(this), "locator");
			mWebView.loadUrl(ResManager.getString(R.string.LOCATIONS_MAP_URL));
		}
		if(mMapRelativeLayout != null){
			// IDs are chained from the container's ID: a container ID of 100 gives the web view
			// 101 and the legend 102.
			mWebView.setId(mMapRelativeLayout.getId() + 1);
			mMapRelativeLayout.addView(mWebView);
			
			Activity activity = getActivity();
			if(activity != null){
				LayoutInflater inflater = activity.getLayoutInflater();
				View legend = inflater.inflate(R.layout.locations_map_legend, null);
				if(legend instanceof LinearLayout){
					// Height and bottom margin in dp; if resources or display metrics are missing
					// these raw numbers are used as pixels.
					int height = 45;
					int marginBottom = 20;
					
					// scale dp values to pixels
					Resources resources = activity.getResources();
					if(resources != null){
						DisplayMetrics dm = resources.getDisplayMetrics();
						if(dm != null){
							// Converts dp to pixels as dp times densityDpi/160, adding 0.5 to
							// round: at 240 dpi, 45 gives 68 and 20 gives 30 (30.5 truncated).
							height = (int)((double)height * (dm.densityDpi / 160f) + 0.5);
							marginBottom = (int)((double)marginBottom * (dm.densityDpi / 160f) + 0.5);
						}
					}
					// Pinned to the bottom right corner; added after the web view, it is drawn
					// over the map.
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
					param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					param.setMargins(0, 0, 0, marginBottom);
					
					legend.setLayoutParams(param);
					legend.setId(mWebView.getId() + 1);
					mMapRelativeLayout.addView(legend);
				}
			}
		}
	}
	@Override
	public boolean shouldOverrideUrlLoading(String url){
		// A null or empty URL is stopped without opening anything.
		if(url == null || url.length() == 0){
			return true;
		}
		// Both strings are lowercased with Locale.US so the prefix test does not change with the
		// device language.
		String lowerCaseUrl = url.toLowerCase(Locale.US);
		String filePrefix = ResManager.getString(R.string.LOCATIONS_FILE_PREFIX);
		filePrefix = filePrefix.toLowerCase(Locale.US);
		// Only URLs that start with the prefix, ignoring case, load in the WebView. Other URLs
		// open in the external browser under MainActivity, and are blocked under any other host.
		if(!lowerCaseUrl.startsWith(filePrefix)){
			Activity activity = getActivity();
			if(activity instanceof MainActivity){
				new LaunchWebBrowser(activity, url).launchSite();
			}
			return true;
		}
		// Returning false lets the web view load the URL itself.
		return false;
	}
	/**
	 * The index is ignored: every index gives the single location's latitude, or 0 when there is
	 * none; getLongitudeForLocation works the same way.
	 */
	@Override public double getLatitudeForLocation(int index){
		
		double latitude = 0;
		if(mTDLocation != null){
			latitude = mTDLocation.getLatitude();
		}
		return latitude;
	}
	/**
	 * Latitude of the user's position, or 0 when there is no position object or it holds no fix;
	 * the longitude getter below follows the same fallback.
	 */
	@Override public double getLatitudeForSearchLocation(){
		
		double latitude = 0;
		if(mOurLocation != null){
			Location location = mOurLocation.getLocation();
			if(location != null){
				latitude = location.getLatitude();
			}
		}
		return latitude;
	}
	@Override public double getLongitudeForLocation(int index){
		
		double longitude = 0;
		if(mTDLocation != null){
			longitude = mTDLocation.getLongitude();
		}
		return longitude;
	}
	@Override public double getLongitudeForSearchLocation(){
		
		double longitude = 0;
		if(mOurLocation != null){
			Location location = mOurLocation.getLocation();
			if(location != null){
				longitude = location.getLongitude();
			}
		}
		return longitude;
	}
	/**
	 * One when a location was passed in, otherwise zero.
	 */
	@Override public int getNumberOfLocations(){
		if(mTDLocation != null){
			return 1;
		}
		return 0;
	}
	/**
	 * No route paths are drawn on this page, and getPath returns null for any index.
	 */
	@Override public int getNumberOfPaths(){
		return 0;
	}
	@Override public String getPath(int index){
		return null;
	}
	/**
	 * Maps the location type to the page's names; a type other than TYPE_ATM, TYPE_STORE or 3, or
	 * a missing location, gives null.
	 */
	@Override public String getTypeForLocation(int index){
		String type = null;
		if(mTDLocation != null){
			if(mTDLocation.getType() == TDLocations.TYPE_ATM){
				type = "atm";
			}else if(mTDLocation.getType() == TDLocations.TYPE_STORE){
				type = "branch";
			}else if(mTDLocation.getType() == 3){
				type = "both";
			}
		}
		return type;
	}
	/**
	 * This callback and the web client callbacks below take no action; the ones that return an int
	 * return 0.
	 */
	@Override
	public int onPageStarted(String url){
		return 0;
	}
	@Override public void mapInteractedWith(){
		//no-op
	}
	@Override public synchronized void clickOccuredAtIndex(int index){
		//no-op
	}
	@Override
	public int onLoadResource(String url){
		return 0;
	}
	@Override
	public void onProgressChanged(int newProgress){
		//no-op
	}
	@Override
	public void onPageFinished(String url){
		//no-op
	}
	@Override
	public void onPostReSubmit(){
		
	}
}
