package com.lanratro.utils;

import android.location.Location;
import android.os.AsyncTask;

import com.lanratro.R;
import com.lanratro.data.OurLocation;
import com.lanratro.data.TDLocations;
import com.lanratro.utils.sax.helpers.TDLocationsHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The async task for searching for locations.
 * 
 */
public class TDLocationSearchAsyncTask extends AsyncTask<OurLocation, Void, ArrayList<TDLocations>> 
{

	/**
	 * The format of the hour.
	 */
	private static final String HOUR_FORMAT = "HH:mm";
	
	
	/**
	 * The callback after the search is finished.
	 */
	private TDLocationSearchCallback mCallback;
	
	
	/**
	 * The filter getters are called from doInBackground's worker thread, so they must be safe to
	 * call off the UI thread. tdLocationSearchResults runs on the UI thread.
	 */
	public interface TDLocationSearchCallback
	{
		/**
		 * Flag for using the penny arcade.
		 * @return True for using the penny arcade, false otherwise.
		 */
		public boolean getHasPennyArcade();
		
		/**
		 * Flag for using the open sunday.
		 * @return True for using the open sunday, false otherwise.
		 */
		public boolean getOpenSunday();
		
		/**
		 * Flag for using the open now.
		 * @return True for using the open now, false otherwise.
		 */
		public boolean getOpenNow();

		/**
		 * Gets the location types.
		 * @return The location types.
		 */
		public int getTypes();
		
		/**
		 * Called with results when done.
		 * @param data The list of locations found.
		 */
		public void tdLocationSearchResults(List<TDLocations> data);
	}
	
	/**
	 * The callback must be non-null. With null, doInBackground returns null and onPostExecute then
	 * dereferences the field.
	 */
	public TDLocationSearchAsyncTask(TDLocationSearchCallback callback)
	{
		super();
		
		this.mCallback = callback;
	}
	
	@Override
	protected ArrayList<TDLocations> doInBackground(OurLocation... params) 
	{
		ArrayList<TDLocations> data = null;
		
		// Only the first location is used, and any further parameters are ignored. A missing
		// location or fix gives a null result.
		if ((params != null) && (params.length != 0) && (this.mCallback != null))
		{
			final OurLocation location = params[0];
			if (location != null)
			{
				Location mylocation = location.getLocation();
				if (mylocation != null)
				{
					double latitude = mylocation.getLatitude();
					double longitude = mylocation.getLongitude();
					
					data = parseXML(latitude, longitude);
				}
			}
		}
		
		return data;
	}

	@Override
	protected void onPostExecute(ArrayList<TDLocations> result) 
	{
		// Result is null on every failure path rather than an empty list, so the receiver must
		// handle null.
		this.mCallback.tdLocationSearchResults(result);
	}
	

	/**
	 * Parses the xml and creates locations objects.
	 * @param latitude The latitude to use in the url.
	 * @param longitude The longitude to use in the url.
	 * @return A list of locations.
	 */
	private ArrayList<TDLocations> parseXML(double latitude, double longitude)
	{			
		// Stays null on any failure before the stream opens. After it opens, whatever the handler
		// gathered is returned, even if parsing stopped partway.
		ArrayList<TDLocations> locations = null;
	
		/* create handler */
		TDLocationsHandler handler = new TDLocationsHandler();
		
		/* build the url */
		String urlString = ResManager.getString(R.string.TD_LOCATION_SEARCH_ASYNC_TASK_URL, 	
									String.format(Locale.US, "%f", longitude),			
									String.format(Locale.US, "%f", latitude),	
									this.mCallback.getTypes());
		
		// The URL resource receives longitude before latitude, each formatted with %f in
		// Locale.US, for example -74.5 becomes "-74.500000". An empty string means the resource
		// was missing or the format failed.
		if ((urlString != null) && (urlString.length() != 0))
		{
			if (this.mCallback.getHasPennyArcade() == true)
			{
				// Parameters are appended by plain concatenation in a fixed order, so each
				// parameter string must carry its own separator.
				urlString = urlString + ResManager.getString(R.string.TD_LOCATION_SEARCH_ASYNC_TASK_PENNY_ARCADE_PARAMETER);
			}
			if (this.mCallback.getOpenSunday() == true)
			{
				urlString = urlString + ResManager.getString(R.string.TD_LOCATION_SEARCH_ASYNC_TASK_OPEN_SUNDAY_PARAMETER);
			}
			if (this.mCallback.getOpenNow() == true)
			{
				// The time comes from the zone named in resources, not the device zone. An
				// unrecognised zone ID falls back to GMT. With the "HH:mm" pattern, five past two
				// in the afternoon becomes "14:05".
				Calendar today = Calendar.getInstance(TimeZone.getTimeZone(ResManager.getString(R.string.TD_LOCATION_SEARCH_ASYNC_TASK_TIME_ZONE)));
				SimpleDateFormat hourDateFormat = new SimpleDateFormat(TDLocationSearchAsyncTask.HOUR_FORMAT, Locale.US);
				hourDateFormat.setTimeZone(today.getTimeZone());

				String currentTime = hourDateFormat.format(today.getTime());
				
				urlString = urlString + ResManager.getString(R.string.TD_LOCATION_SEARCH_ASYNC_TASK_TIME_PARAMETER);
				urlString = urlString + currentTime;
			}	
			
			/* create url */
			URL url = null;
			try
			{
				url = new URL(urlString);
			}
			catch (MalformedURLException e)
			{
				// A malformed URL ends the search with a null result.
				url = null;
			}
			
			if (url != null)
			{
				/* create parser factory */
				SAXParserFactory parserFactory = null;
				try
				{
					parserFactory = SAXParserFactory.newInstance();
				}
				catch (FactoryConfigurationError e)
				{
					parserFactory = null;
				}
				if (parserFactory != null)
				{			
					parserFactory.setNamespaceAware(true);
					/* create parser */
					SAXParser parser = null;
					try
					{
						parser = parserFactory.newSAXParser();
					}
					catch (ParserConfigurationException e)
					{
						parser =  null;
					}
					catch (SAXException e)
					{
						parser =  null;
					}
					if (parser != null)
					{
						/*
						 * Get the XMLReader of the SAXParser we created and assign our content handler.
						 */
						XMLReader xr = null;
						try
						{
							xr = parser.getXMLReader();							
						}
						catch (SAXException e)
						{
							xr =  null;
						}
						if (xr != null)
						{
							/* do not resolve external entities; ignored if the parser does not support it */
							try
							{
								xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
								xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							}
							catch (SAXException e)
							{
							}
							
							xr.setContentHandler(handler);
							
							/*
							 * Create the proper object and pass it our XML URL so the handler can
							 * populate the return value
							 */
							InputStream inputStream = null;
							try
							{
								try
								{
									inputStream = url.openStream();
								}
								catch (IOException e)
								{
									inputStream = null;
								}
								
								if (inputStream != null)
								{
									InputSource inputSource = new InputSource(inputStream);
									
									try
									{
										// Read and parse errors are swallowed, so partial data
										// from the handler is still returned below.
										xr.parse(inputSource);
									}
									catch (IOException e)
									{
									}
									catch (SAXException e)
									{
									}
									locations = handler.getParsedData();
								}
							}
							finally
							{
								// The stream is closed on every path once opened, including after
								// parse errors. Errors on close are ignored.
								try
								{
									if (inputStream != null)
									{
										inputStream.close();
									}
								}
								catch (IOException e)
								{
								}
							}
						}			
					}
				}
			}
		}
		
		return locations;
	}
}
