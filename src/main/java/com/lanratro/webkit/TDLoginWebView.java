package com.lanratro.webkit;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.lanratro.R;
import com.lanratro.app.MainActivity;
import com.lanratro.utils.LaunchWebBrowser;
import com.lanratro.utils.Preferences;
import com.lanratro.utils.ResManager;
import com.lanratro.webkit.callback.TDLoginWebViewCallback;
import com.lanratro.webkit.callback.TDWebChromeClientCallback;
import com.lanratro.webkit.callback.TDWebViewClientCallback;

import java.util.Locale;

/**
 * This class extends the TDWebView class in order to add additional functionality for a custom
 * webview handling the dashboard page login functionality.
 * 
 */
public class TDLoginWebView extends TDWebView implements TDWebChromeClientCallback, TDWebViewClientCallback
{
	/**
	 * State set when a page has started loading
	 */
	private static final int PAGE_STARTED = 1;
	
	/**
	 * State set when the URL loading was overridden
	 */
	private static final int PAGE_OVERRIDE = 2;
	
	/**
	 * The reference to the MainActivity needed to reference progress dialog
	 */
	private MainActivity mActivity;
	
	/**
	 * The callback reference used to communicate back to objects
	 */
	private TDLoginWebViewCallback mCallback;
	
	/**
	 * keeps track of if a progress dialog shown
	 */
	private boolean mProgressShown;
	
	/**
	 * The current state is to keep track of what level the webview is at when progress stops and the
	 * page reaches the end of loading.
	 */
	private int mCurrentState;
	
	/**
	 * Flag to determine if the user should see a message about securing the login session.
	 */
	private boolean mShowProgressMessage;
	
	/**
	 * The URL of the page that most recently started loading, compared against the finished URL to
	 * detect when the dashboard page has been reached.
	 */
	private String mStartUrl;
	
	/**
     * Initialize the WebView with basic settings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initialize()
    {
		// initialize the WebView and the supporting web clients
		
		final WebSettings settings = getSettings();
		
		// JavaScript is on for the login pages; zoom, automatic window opening and multiple
		// windows are off.
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setSupportMultipleWindows(false);
		settings.setSupportZoom(false);
			
		// This view receives both the chrome and page events through the callbacks implemented
		// below.
		TDWebChromeClient webChromeClient = new TDWebChromeClient( this );
		setWebChromeClient( webChromeClient );
		
		TDWebViewClient webViewClient = new TDWebViewClient( this );
		setWebViewClient( webViewClient );
    }
	
	/**
	 * The constructor that creates the TDLoginWebView
	 * 
	 * @param activity reference to MainActivity
	 * @param callback callback interface to communicate
	 */
	public TDLoginWebView( final MainActivity activity, final TDLoginWebViewCallback callback )
	{
		super( activity );
		
		mActivity = activity;

		mCallback = callback;
		
		// initialize the variables in the webview and set the needed parameters
		initialize();
	}
	
	/**
	 * The initial loading of the account page
	 */
	public void loadLoginUrl()
	{
		// remove the cookies prior to loading the page so they wont come with the new request
		
		CookieManager cookieManager = null;
		
		// If getInstance throws IllegalStateException, the manager stays null and cookie clearing
		// is skipped, but the page still loads.
		try
		{
			cookieManager = CookieManager.getInstance();
		}
		catch ( IllegalStateException exception )
		{
			
		}
	    
		if ( cookieManager != null )
		{
		    // Clearing these before loading keeps a previous session's cookies out of the login
		    // request.
		    cookieManager.removeExpiredCookie();
		    cookieManager.removeSessionCookie();
		}
		
		// create the URL for the account page
		
		String urlString = ResManager.getString(R.string.ACCOUNT_URL) + 
			ResManager.getString( R.string.GENERAL_ACCOUNT_LOGIN_PATH );

		// load the account page URL
		
		loadUrl( urlString );
	}
	
	/**
	 * Implements the function needed to adhere to the implemented interface TDWebViewClientCallback.
	 * Resources are never handled here, so the default handling always applies.
	 */
	@Override
	public int onLoadResource(String url) 
	{
		// 0 means not handled; TDWebViewClient treats only 1 as handled, so default resource
		// loading always runs.
		return 0;
	}
	
	/**
	 * Implements the function needed to adhere to the implemented interface TDWebViewClientCallback.
	 * This is needed in order to handle the currently logged in session that might be needed in case
	 * the user decides to click back to the same dashboard page.
	 */
	@Override
	public void onPageFinished(String url) 
	{
		Log.d("Login Webview", "Page Finished: " + url);
		
		// determine if there is a valid cookie for the RMID for the session
		
		CookieManager cookieManager = null;
		
		try
		{
			cookieManager = CookieManager.getInstance();
		}
		catch ( IllegalStateException exception )
		{
			Log.e( TDWebViewClient.class.getName(), exception.getLocalizedMessage() );
			
			exception.printStackTrace();
		}
	    
		if ( cookieManager != null )
		{
			String cookie = cookieManager.getCookie( url );
			
			if ( cookie != null && cookie.length() > 0 )
			{
				
				String rmid = ResManager.getString( R.string.GENERAL_ACCOUNT_RMID_COOKIE );
				
				if ( rmid != null && rmid.length() > 0 )
				{
					// Matching is case-insensitive, but the value is cut from the original cookie,
					// so it keeps its case. With the cookie "a=1; Name=v2; b=3" and a search
					// string "name", the first match gives "Name=v2; b=3", then "Name=v2", then
					// "v2".
					String lowerCaseCookie = cookie.toLowerCase(Locale.US);
					
					String lowerCaseSearchString = rmid.toLowerCase(Locale.US);
					
					int indexOfRmid = lowerCaseCookie.indexOf( lowerCaseSearchString );
					
					if ( indexOfRmid >= 0 )
					{
						rmid = cookie.substring( indexOfRmid );
						
						if ( rmid != null && rmid.length() > 0 )
						{
							int endOfRmid = rmid.indexOf( ';' );
							
							// No ';' means the match is the last cookie, so the rest of the string
							// is the whole pair.
							if ( endOfRmid > 0 )
							{
								rmid = rmid.substring( 0, endOfRmid );
							}

							char delimiter = '=';

							String[] splitString = rmid.split( Character.valueOf( delimiter ).toString() );
							
							// Only the part between the first and second '=' is kept, so a value
							// that itself contains '=' is cut at that sign.
							if ( splitString != null && splitString.length > 1 )
							{
								rmid = splitString[1];
								
								if ( rmid != null && rmid.length() > 0 )
								{
									Preferences preferences = Preferences.getInstance();
									
									if ( preferences != null )
									{
										preferences.setRMID( rmid );
									}
								}
							}
						}
					}
				}
			}
		}
		
		// if there is a current page loaded and it matches the URL at the time of load then we are
		// logged in to the dashboard page
		
		if ( url != null && url.contains( "data:text/html" ) == true )
		{
			// ignore the blank data page that replaces the dashboard after login
		}
		else if ( mStartUrl != null && url != null && mStartUrl.equalsIgnoreCase( url ) == true )
		{
			String lowerCaseUrl = url.toLowerCase(Locale.US);

			String lowerCaseAccountSearch = ResManager.getString( R.string.GENERAL_ACCOUNT_ACCOUNTS_AND_BALANCES_PATH ).toLowerCase(Locale.US);

			if ( lowerCaseUrl.contains( lowerCaseAccountSearch ) == true )
			{
				// Any URL override after this page started leaves PAGE_OVERRIDE, and login is then
				// not reported for this finish.
				if ( mCurrentState == PAGE_STARTED )
				{
					// notify the main activity that we are logged in to the account page
					
					if ( mActivity != null )
					{
						mActivity.changeLoggedInStatus( true );
					}
					
					// Loading stops before the dashboard is replaced.
					stopLoading();
					
					// The start and finish events for this blank page carry "data:text/html" and
					// are ignored above, so mStartUrl keeps the dashboard URL.
					loadData( "", "text/html", null );
				}
			}
			else
			{
				// check if the URL has the login prefix which tells the handler to show a message on the progress dialog
				
				lowerCaseUrl = url.toLowerCase(Locale.US);

				lowerCaseAccountSearch = ResManager.getString( R.string.GENERAL_ACCOUNT_LOGIN_PREFIX ).toLowerCase(Locale.US);

				if ( lowerCaseUrl.contains( lowerCaseAccountSearch ) == true )
				{
					// This flag is read and cleared by the next onProgressChanged that adds a
					// progress dialog.
					mShowProgressMessage = true;
				}
				
				// notify the callback that a page other than the dashboard page has finished loading
				
				if ( mCallback != null )
				{
					mCallback.pageFinishedLoading();
				}
			}
		}	
	}

	@Override
	public int onPageStarted(String url) 
	{
		Log.d("Login Webview", "Page Started: " + url);
		
		// This is set before the data-page check, so even the blank page's start resets the state.
		mCurrentState = PAGE_STARTED;
		
		if ( url != null && url.contains( "data:text/html" ) == true )
		{
			// ignore the blank data page that replaces the dashboard after login
		}
		else
		{
			// The blank data page is never recorded, so mStartUrl holds the last real page.
			mStartUrl = url;
			
			if ( mCallback != null )
			{
				mCallback.pageStartedLoading();
			}
		}
		
		return 0;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(String url) 
	{
		Log.d("Login Webview", "Should Override: " + url);
		
		// The loadUrl below starts a new page, whose onPageStarted sets the state back to
		// PAGE_STARTED.
		mCurrentState = PAGE_OVERRIDE;
		
		// url is not null-checked here; TDWebViewClient only calls this with a non-empty url.
		String checkRedirectState = url.toLowerCase(Locale.US);
		
		// A URL outside the account site opens in the external browser. Without an activity, it
		// loads in this view.
		if ( checkRedirectState.contains( ResManager.getString( R.string.ACCOUNT_URL ) ) == false &&
			mActivity != null )
		{
			LaunchWebBrowser launchButton = new LaunchWebBrowser( mActivity, url );
			launchButton.launchSite();
		}
		else
		{
			loadUrl( url );
		}

		// Returning true tells TDWebViewClient the URL was handled, so it does not load it again.
		return true;
	}

	@Override
	public void onPostReSubmit() 
	{
	}
	
	@Override
	public void onProgressChanged(int newProgress) 
	{
		// increment the number of progress dialogs requested when it is not complete
	
		if ( newProgress >= 0 && newProgress < 100 && !mProgressShown )
		{
	    	if( mActivity != null )
	    	{
				if ( mShowProgressMessage == true  )
				{
					mActivity.addProgressDialogCounter( ResManager.getString(R.string.GENERAL_ACCOUNT_SECURING_YOUR_SESSION), true);
					mShowProgressMessage = false;
				}
				else
				{
					mActivity.addProgressDialogCounter( null, true);
				}
	    	}

	    	mProgressShown = true;
		}
    
		// when the progress dialog completes then call the method to remove the dialog that this
		// load added, once
    	
		if ( ( newProgress >= 100 || newProgress < 0 ) && mProgressShown )
		{
        	if( mActivity != null )
        	{
        		mActivity.removeDialogCounter( false );
        	}
        	
        	mProgressShown = false;
		}
	}
}
