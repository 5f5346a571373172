package com.lanratro.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lanratro.utils.Omniture;
import com.lanratro.utils.Preferences;

/**
 * Main TD application class which is instantiated upon startup.
 */
public class TDApplication extends Application
{
	private static TDApplication mCurrentApplication;
	private boolean mLoggedIn;
	private int mDisplayedActivityCount;
	private static final int MESSAGE_TIMEOUT_EXPIRED = 0;
	/**
	 * The short timeout is 10 seconds and the long one is 10 minutes.
	 */
	private static final long WEB_VIEW_SHORT_TIMEOUT = 10000L;
	protected static final long WEB_VIEW_LONG_TIMEOUT = 600000L;
	protected Handler mTimeoutHandler;
	
	/**
	 * Construct a TDApplication object
	 */
	public TDApplication()
	{
		// Setting the static field here makes getTDApplication return the instance the system
		// created.
		mCurrentApplication = this;
		mLoggedIn = false;
		mDisplayedActivityCount = 0;
		
		mTimeoutHandler = new Handler(new Handler.Callback() 
		{
			
			public boolean handleMessage(Message msg) 
			{
				boolean returnValue = false;
				if(msg != null)
				{
					switch(msg.what)
					{
						case MESSAGE_TIMEOUT_EXPIRED:
							processTimeoutMessage();
							returnValue = true;
							break;
						
						default:
							break;
					}
				}
				
				return returnValue;
			}
		});
	}
	
	/**
	 * Retrieve the singleton TDApplication
	 * @return the current TDApplication that is running
	 */
	public static TDApplication getTDApplication()
	{
		if(mCurrentApplication == null)
		{
			// An instance made here is not created by the system, so onCreate is never called on
			// it.
			mCurrentApplication = new TDApplication();
		}

		return mCurrentApplication;
	}
	
	/**
	 * Increment the count of visible activities
	 */
	public void addVisibleActivity()
	{
		mDisplayedActivityCount++;
	}
	
	/**
	 * Check to see whether the user is currently logged in
	 * @return true if the user is currently logged in, false otherwise
	 */
	public boolean isLoggedIn()
	{
		return mLoggedIn;
	}
	
	/**
	 * Perform initial application setup.
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		addScreenOffBroadcastReceiver();
		
		// create an instance of the Cookie Sync Manager to handle logged out state of cookies properly
		CookieSyncManager.createInstance(this);
		// Every launch starts logged out with session cookies cleared.
		logoffSecureSite();
		
		Preferences preferences = Preferences.getInstance();
		if (preferences != null)
		{
			String installDate = preferences.getInstalledDate();
			if (installDate == null || installDate.length() == 0)
			{
				preferences.setInstalledDate();
			}
		}
		
		Omniture omniture = Omniture.getInstance();
		if (omniture != null)
		{
			omniture.onAppLaunch();
		}
	}
	
	/**
	 * Decrement the count of visible activities and reset approriate timer.
	 */
	public void removeVisibleActivity()
	{
		mDisplayedActivityCount--;
		
		// Clearing first keeps at most one pending timeout, so each call restarts the 10 second
		// countdown.
		if(mTimeoutHandler.hasMessages(MESSAGE_TIMEOUT_EXPIRED))
		{
			mTimeoutHandler.removeMessages(MESSAGE_TIMEOUT_EXPIRED);
		}
		
		mTimeoutHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT_EXPIRED, WEB_VIEW_SHORT_TIMEOUT);
	}
	
	/**
	 * Set the logged in status.
	 * If the user logs out, log off the secure site to ensure no cookies remain.
	 */
	public void setIsLoggedIn(boolean loggedIn)
	{
		mLoggedIn = loggedIn;
		
		if(!loggedIn)
		{
			logoffSecureSite();
		}
	}
	
	/**
	 * Add a broadcast receiver that will track when the screen has gone off.
	 * If the screen turns off, this will automatically run the timeout method.
	 */
	protected final void addScreenOffBroadcastReceiver()
	{
		BroadcastReceiver screenOffReceiver = new BroadcastReceiver() 
		{
			
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				if(mTimeoutHandler.hasMessages(MESSAGE_TIMEOUT_EXPIRED))
				{
					mTimeoutHandler.removeMessages(MESSAGE_TIMEOUT_EXPIRED);
				}
				
				// Screen off replaces any pending short timer with the 10 minute one.
				mTimeoutHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT_EXPIRED, WEB_VIEW_LONG_TIMEOUT);

				// The receiver swaps itself for a fresh registration, so one screen-off receiver
				// stays registered.
				unregisterReceiver(this);
				addScreenOffBroadcastReceiver();
			}
		};

		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, screenOffFilter);
	}

	/**
	 * Handle when the timeout has expired without a new activity being loaded.
	 */
	protected final void processTimeoutMessage()
	{
		// The secure site is logged off only if no activity has become visible again when the
		// timer fires.
		if(mDisplayedActivityCount == 0)
		{
			logoffSecureSite();
		}
	}
	
	/**
	 * Log off the secure site to remove any logged cookies for the application.
	 * Change the login flag accordingly for this run of the application.
	 */
	private void logoffSecureSite()
	{
		CookieManager cookieManager = null;
		try
		{
			// If getInstance throws IllegalStateException, cookies stay and only the login flag is
			// cleared.
			cookieManager = CookieManager.getInstance();
		}
		catch(IllegalStateException ex)
		{
			// Do nothing
		}
		
		if(cookieManager != null)
		{
			cookieManager.removeExpiredCookie();
			cookieManager.removeSessionCookie();
		}
		
		mLoggedIn = false;
	}
}
