package com.lanratro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanratro.app.TDApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Singleton so we only have 1 object reference to this object throughout the application
 * 
 */
public class Preferences 
{
	/**
	 * Determines if the back tips should be viewed when reaching the check camera view.
	 */
	private static final String PREFERENCES_CHECK_TIPS_BACK_KEY = "com.lanratro.Preferences.CheckTipsBack"; 
	
	/**
	 * Determines if the front tips should be viewed when reaching the check camera view.
	 */
	private static final String PREFERENCES_CHECK_TIPS_FRONT_KEY = "com.lanratro.Preferences.CheckTipsFront"; 
	
	/** 
	 * The application version.
	 */
	private static final String PREFERENCES_APPLICATION_VERSION_KEY = "com.lanratro.Preferences.ApplicationVersion";

	
	/**
	 * The key for omniture functionality (default on)
	 */		
	private static final String PREFERENCES_IS_OMNITURE_ON = "com.lanratro.Preferences.IsOmnitureOn";
	
	
	/**
	 * The key for grid functionality (default off).
	 */
	private static final String PREFERENCES_CHECK_GRID_KEY = "com.lanratro.Preferences.CheckGrid";
	
	
	/**
	 * The key for flash auto (default on).
	 */
	private static final String PREFERENCES_CHECK_FLASH_AUTO_KEY = "com.lanratro.Preferences.CheckFlashAuto";
	
	
	/**
	 * The key for flash off (default off).
	 */
	private static final String PREFERENCES_CHECK_FLASH_OFF_KEY = "com.lanratro.Preferences.CheckFlashOff";
	
	/**
	 * The key for flash on (default off).
	 */
	private static final String PREFERENCES_CHECK_FLASH_ON_KEY = "com.lanratro.Preferences.CheckFlashOn";
	
	/**
	 * The key for the app to check whether to cancel the capture on tap anywhere (default off)
	 */
	private static final String PREFERENCES_CHECK_TAP_ANYWHERE_KEY = "com.lanratro.Preferences.CheckTapAnywhere";
	
	/**
	 * The key for the remember me id
	 */
	private static final String PREFERENCES_RMID_KEY = "com.lanratro.Preferences.RMID";
	
	private static final String PREFERENCES_INSTALL_DATE_KEY = "com.lanratro.Preferences.InstallDate";
	
	/**
	 * The name of the set of preferences the values should be saved to
	 */
	private static final String PREFERENCES_NAME = "com.lanratro.Preferences";
	
    /**
     * The instance of the object.
     */
	private static Preferences mInstance = null;
	
	/**
	 * The saved preferences.  If this is null, everything is default.
	 */
	private SharedPreferences mPreferences;
	
	/**
	 * Constructor
	 */
	private Preferences()
	{
		// One private file holds every key in this class. While mPreferences is null, each getter
		// returns its default and each setter does nothing.
		this.mPreferences = TDApplication.getTDApplication().getSharedPreferences(Preferences.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
		  
	/**
	 * Returns the single instance of the object
	 * @return The single instance of the object
	 */
	public static Preferences getInstance() 
	{
		// Created on first call, so TDApplication.getTDApplication() must already return the
		// application by then.
		if (Preferences.mInstance == null) 
		{
			Preferences.mInstance = new Preferences();
		}
		return Preferences.mInstance;		
	}	
	
	/**
	 * Returns "" when nothing was ever stored, so "" means unknown.
	 */
	public String getApplicationVersion()
	{
		String value = "";
		if (this.mPreferences != null)
		{
			value = this.mPreferences.getString(Preferences.PREFERENCES_APPLICATION_VERSION_KEY, "");
		}
		return value;
	}
	
	public void setApplicationVersion(String value)
	{	
		if (this.mPreferences != null)
		{
			SharedPreferences.Editor editor = this.mPreferences.edit();
			if (editor != null)
			{
				editor.putString(Preferences.PREFERENCES_APPLICATION_VERSION_KEY, value);
				// commit() writes to disk synchronously and its success result is ignored. Each
				// setter commits on its own, so changing several flags means several writes.
				editor.commit();
			}
		}
		return;
	}
	
	/**
	 * Text in the form written by setInstalledDate, or "" if it was never set.
	 */
	public String getInstalledDate()
	{
		String value = "";
		if (this.mPreferences != null)
		{
			value = this.mPreferences.getString(Preferences.PREFERENCES_INSTALL_DATE_KEY, "");
		}
		return value;
	}
	
	/**
	 * Determines if the back tips should be viewed when reaching the check capture view.
	 * @return True for showing the back tips again, false otherwise.
	 */
	public boolean getIsCheckBackTipsViewed()
	{
		// Defaults to false on a fresh install.
		boolean value = false;	
		if (this.mPreferences != null)
		{
			value = this.mPreferences.getBoolean(Preferences.PREFERENCES_CHECK_TIPS_BACK_KEY, false);
		}
		return value;
	}
	
	/**
	 * Sets if the back tips should be viewed when reaching the check capture view.
	 * @param value True for showing the back tips again, false otherwise.
	 */
	public void setIsCheckBackTipsViewed(boolean value)
	{	
		if (this.mPreferences != null)
		{
			SharedPreferences.Editor editor = this.mPreferences.edit();
			if (editor != null)
			{
				editor.putBoolean(Preferences.PREFERENCES_CHECK_TIPS_BACK_KEY, value);
				editor.commit();
			}
		}
	}	
	
	/**
	 * Determines if the flash should be auto on the check capture view.
	 * @return True for using the auto, false otherwise.
	 */
	public boolean getIsCheckFlashAuto()
	{
		// Auto defaults to true while off and on default to false, so a fresh install has exactly
		// one flash mode set. The three flags are separate keys and no setter clears the others,
		// so callers must keep only one of them true.
		boolean value = true;	
		if (this.mPreferences != null)
		{
			value = this.mPreferences.getBoolean(Preferences.PREFERENCES_CHECK_FLASH_AUTO_KEY, true);
		}
		return value;
	}
	
	/**
	 * Sets if the flash auto should be viewed on the check capture view.
	 * @param value True for turning on the auto, false otherwise.
	 */
	public void setIsCheckFlashAuto(boolean value)
	{	
		if (this.mPreferences != null)
		{
			SharedPreferences.Editor editor = this.mPreferences.edit();
			if (editor != null)
			{
				editor.putBoolean(Preferences.PREFERENCES_CHECK_FLASH_AUTO_KEY, value);
				editor.commit();
			}
		}
	}	
	
	/**
	 * Determines if the flash should be off on the check capture view.
	 * @return True for using the off, false otherwise.
	 */
	public boolean getIsCheckFlashOff()
	{
		boolean value = false;	
		if (this.mPreferences != null)
		{
			value = this.mPreferences.getBoolean(Preferences.PREFERENCES_CHECK_FLASH_OFF_KEY, false);
		}
		return value;
	}
	
	
	/**
	 * Sets if the flash off should be viewed on the check capture view.
	 * @param value True for turning on the off, false otherwise.
	 */
	public void setIsCheckFlashOff(boolean value)
	{	
		if (this.mPreferences != null)
		{
			SharedPreferences.Editor editor = this.mPreferences.edit();
			if (editor != null)
			{
				editor.putBoolean(Preferences.PREFERENCES_CHECK_FLASH_OFF_KEY, value);
				editor.commit();
			}
		}
	}	
	
	
	/**
	 * Determines if the flash should be on on the check capture view.
	 * @return True for using the on, false otherwise.
	 */
	public boolean getIsCheckFlashOn()
	{
		boolean value = false;	
		if (this.mPreferences != null)
		{
			value = this.mPreferences.getBoolean(Preferences.PREFERENCES_CHECK_FLASH_ON_KEY, false);
		}
		return value;
	}
	
	
	/**
	 * Sets if the flash on should be viewed on the check capture view.
	 * @param value True for turning on the on, false otherwise.
	 */
	public void setIsCheckFlashOn(boolean value)
	{	
		if (this.mPreferences != null)
		{
			SharedPreferences.Editor editor = this.mPreferences.edit();
			if (editor != null)
			{
				editor.putBoolean(Preferences.PREFERENCES_CHECK_FLASH_ON_KEY, value);
				editor.commit();
			}
		}
	}	
	
	/**
	 * Determines if the front tips should be viewed when reaching the check capture view.
	 * @return True for showing the front tips again, false otherwise.
	 */
	public boolean getIsCheckFrontTipsViewed()
	{
		boolean value = false;	
		if (this.mPreferences != null)
		{
			value = this.mPreferences.getBoolean(Preferences.PREFERENCES_CHECK_TIPS_FRONT_KEY, false);
		}
		return value;
	}
	
	/**
	 * Sets if the front tips should be viewed when reaching the check capture view.
	 * @param value True for showing the front tips again, false otherwise.
	 */
	public void setIsCheckFrontTipsViewed(boolean value)
	{	
		if (this.mPreferences != null)
		{
			SharedPreferences.Editor editor = this.mPreferences.edit();
			if (editor != null)
			{
				editor.putBoolean(Preferences.PREFERENCES_CHECK_TIPS_FRONT_KEY, value);
				editor.commit();
			}
		}
	}	
	
	/**
	 * Determines if the grid on the check capture view is on
	 * @return True for using the grid, false otherwise.
	 */
	public boolean getIsCheckGridOn()
	{
		boolean value = false;	
		if (this.mPreferences != null)
		{
			value = this.mPreferences.getBoolean(Preferences.PREFERENCES_CHECK_GRID_KEY, false);
		}
		return value;
	}
	
	/**
	 * Sets if the grid on the check capture view should be on or not
	 * @param value True for turning on the grid, false otherwise.
	 */
	public void setIsCheckGridOn(boolean value)
	{	
		if (this.mPreferences != null)
		{
			SharedPreferences.Editor editor = this.mPreferences.edit();
			if (editor != null)
			{
				editor.putBoolean(Preferences.PREFERENCES_CHECK_GRID_KEY, value);
				editor.commit();
			}
		}
	}	
	
	/**
	 * Determines if the capture should be canceled when clicking anywhere on the screen
	 * @return True for to cancel the capture, false otherwise.
	 */
	public boolean getIsCheckTapAnywhereOn()
	{
		boolean value = false;	
		if (this.mPreferences != null)
		{
			value = this.mPreferences.getBoolean(Preferences.PREFERENCES_CHECK_TAP_ANYWHERE_KEY, false);
		}
		return value;
	}
	
	/**
	 * Sets if the capture should be canceled when click anywhere on the screen should or not
	 * @param value True for canceling, false otherwise.
	 */
	public void setIsCheckTapAnywhereOn(boolean value)
	{	
		if (this.mPreferences != null)
		{
			SharedPreferences.Editor editor = this.mPreferences.edit();
			if (editor != null)
			{
				editor.putBoolean(Preferences.PREFERENCES_CHECK_TAP_ANYWHERE_KEY, value);
				editor.commit();
			}
		}
	}	
	
	
	
	/*
	 * Determines if omniture is on. 
	 */
	public boolean getIsOmnitureOn()
	{
		// Defaults to on when the key was never written.
		boolean value = true;
		if(this.mPreferences != null)
		
		{
			 value = this.mPreferences.getBoolean(Preferences.PREFERENCES_IS_OMNITURE_ON, true);
		}
		
		return value;
	}

	/**
	 * Sets omniture on or off.
	 * @param value True if you want omniture on, false otherwise. 
	 */
	public void setIsOmnitureOn(boolean value)
	{
		
		if(this.mPreferences != null)
		{
			SharedPreferences.Editor editor = this.mPreferences.edit();
			
			if(editor != null)
			{
				editor.putBoolean(Preferences.PREFERENCES_IS_OMNITURE_ON, value);
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns "" when no value is stored.
	 */
	public String getRMID()
	{
		String value = "";
		if (this.mPreferences != null)
		{
			value = this.mPreferences.getString(Preferences.PREFERENCES_RMID_KEY, "");
		}
		return value;
	}
	
	public void setRMID(String value)
	{	
		if (this.mPreferences != null)
		{
			SharedPreferences.Editor editor = this.mPreferences.edit();
			if (editor != null)
			{
				// Putting null removes the key, after which getRMID returns "" again.
				editor.putString(Preferences.PREFERENCES_RMID_KEY, value);
				editor.commit();
			}
		}
		return;
	}
	
	/**
	 * Each call overwrites any earlier value, so callers decide when the date is recorded.
	 */
	public void setInstalledDate()
	{	
		if (this.mPreferences != null)
		{
			SharedPreferences.Editor editor = this.mPreferences.edit();
			if (editor != null)
			{
				
				// Day first, then month, then four-digit year, slash-separated and zero-padded.
				// Locale.US keeps the digits ASCII. The date is taken in the device's default time
				// zone.
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
				
				Calendar now = Calendar.getInstance();
				
				// Turn time into strings
				String currentDate = format.format(now.getTime());

				editor.putString(Preferences.PREFERENCES_INSTALL_DATE_KEY, currentDate);
				editor.commit();
			}
		}
		return;
	}
}
