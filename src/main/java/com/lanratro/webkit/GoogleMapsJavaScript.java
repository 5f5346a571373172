package com.lanratro.webkit;

import android.webkit.JavascriptInterface;

import com.lanratro.webkit.callback.GoogleMapsCallback;

/**
 * This class implements the JavaScript interface. It can be loaded into the TDWebView and used to communicate
 * between the TDWebView and the Java on the Android platform. This class is used to load returned
 * data from HTML map in the internal TDWebView into the Java context so it can be used to load data
 * into Android.
 * 
 */
public class GoogleMapsJavaScript
{
	/**
	 * The reference to the object that implements the Google Maps callback interface.
	 */
	private GoogleMapsCallback		mCallback;

	/**
	 * Constructor for the class, requires context to initialize the callback property.
	 * 
	 * @param context class that implements the GoogleMapsCallback interface.
	 */
	public GoogleMapsJavaScript( GoogleMapsCallback context )
	{
		// May be null; every method below checks it and returns a default instead of calling
		// through.
		mCallback = context;
	}

	/**
	 * When the HTML map annotation is clicked it will display a popup view. This click passes an
	 * index value to this callback.
	 * 
	 * @param index the index of the item clicked on the map.
	 */
	@JavascriptInterface
	public void clickOccuredAtIndex( int index )
	{
		// Called from page JavaScript; without a callback the click is dropped.
		if ( mCallback != null )
		{
			mCallback.clickOccuredAtIndex( index );
		}
	}

	/**
	 * The HTML map allows for specifying a location for which the user searched to display a pin.
	 * This callback is used to get the latitude specified by the HTML page.
	 * 
	 * @return The latitude value of the search location.
	 */
	@JavascriptInterface
	public double getLatitudeForSearchLocation()
	{
		// The page receives 0 when no callback is set, so the search pin reads as coordinates 0,0
		// instead of the script failing.
		double latitude = 0;

		if ( mCallback != null )
		{
			latitude = mCallback.getLatitudeForSearchLocation();
		}

		return latitude;
	}

	/**
	 * Callback used to get the latitude of the location specified at an index. This callback is used
	 * on each location annotation to display them on the map.
	 * 
	 * @param index location index specified on the map
	 * @return latitude of each location
	 */
	@JavascriptInterface
	public double getLatitudeForLocation( int index )
	{
		// The index comes from the page and is passed on unchecked, so the callback must handle
		// values outside its list.
		double latitude = 0;

		if ( mCallback != null )
		{
			latitude = mCallback.getLatitudeForLocation( index );
		}

		return latitude;
	}

	/**
	 * The HTML map allows for specifying a location for which the user searched to display a pin.
	 * This callback is used to get the longitude specified by the HTML page.
	 * 
	 * @return The longitude value of the search location.
	 */
	@JavascriptInterface
	public double getLongitudeForSearchLocation()
	{
		double longitude = 0;

		if ( mCallback != null )
		{
			longitude = mCallback.getLongitudeForSearchLocation();
		}

		return longitude;
	}

	/**
	 * Callback used to get the longitude of the location specified at an index. This callback is
	 * used on each location annotation to display them on the map.
	 * 
	 * @param index location index specified on the map
	 * @return longitude of each location
	 */
	@JavascriptInterface
	public double getLongitudeForLocation( int index )
	{
		double longitude = 0;

		if ( mCallback != null )
		{
			longitude = mCallback.getLongitudeForLocation( index );
		}

		return longitude;
	}

	/**
	 * Callback used to get the number of locations defined by the HTML page that will be used to
	 * draw annotations on the map.
	 * 
	 * @return number of locations defined by the HTML map page.
	 */
	@JavascriptInterface
	public int getNumberOfLocations()
	{
		// Returning 0 without a callback reports an empty location list to the page.
		int numberOfLocations = 0;

		if ( mCallback != null )
		{
			numberOfLocations = mCallback.getNumberOfLocations();
		}

		return numberOfLocations;
	}

	/**
	 * Get the type of the Location being displayed.
	 * 
	 * @param index location index specified on the map
	 * @return the type for the location specified at the input index
	 */
	@JavascriptInterface
	public String getTypeForLocation( int index )
	{
		// The page gets null here when no callback is set, so its script must allow for a missing
		// type.
		String type = null;

		if ( mCallback != null )
		{
			type = mCallback.getTypeForLocation( index );
		}

		return type;
	}
	
	/**
	 * Get the number of paths for the map being displayed.
	 * 
	 * @return number of paths for the map being displayed
	 */
	@JavascriptInterface
	public int getNumberOfPaths()
	{
		// Returning 0 without a callback reports no paths to draw.
		int paths = 0;

		if ( mCallback != null )
		{
			paths = mCallback.getNumberOfPaths();
		}

		return paths;
	}
	
	/**
	 * Get a path to draw on the map.
	 * 
	 * @param index index of path requested to draw
	 * @return path for index specified
	 */
	@JavascriptInterface
	public String getPath( int index )
	{
		// The page gets null here when no callback is set.
		String path = null;

		if ( mCallback != null )
		{
			path = mCallback.getPath(index);
		}

		return path;
	}
	
	/**
	 * Notifies the callback that interaction has occurred on the map.
	 */
	@JavascriptInterface
	public void mapInteractedWith()
	{
		if ( mCallback != null )
		{
			mCallback.mapInteractedWith();
		}
	}
}
