package com.lanratro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

/**
 * Various helper methods for checking intent
 * 
 */
public class IntentChecker 
{
	/**
	 * Checks to see if there is the required intent available on the system.
	 * @param context The context to check against.
	 * @param action The action to check for.
	 * @return True for can be resolved, false otherwise.
	 */
	public static boolean isIntentAvailable(Context context, String action) 
	{
		// Null type and data leave only the action, so any activity that handles the action counts
		// as available.
		return IntentChecker.isIntentAvailable(context, action, null, null);
	}
	
	/**
	 * Checks to see if there is the required intent available on the system.
	 * @param context The context to check against.
	 * @param action The action to check for.
	 * @param type The content type, dependent upon the action.  This value can be null.
	 * @return True for can be resolved, false otherwise.
	 */
	public static boolean isIntentAvailable(Context context, String action, String type)
	{
		return IntentChecker.isIntentAvailable(context, action, type, null);
	}
	
	/**
	 * Checks to see if there is the required intent available on the system.
	 * @param context The context to check against.
	 * @param action The action to check for.
	 * @param data The data to check, dependent upon the action.  This value can be null.
	 * @return True for can be resolved, false otherwise.
	 */
	public static boolean isIntentAvailable(Context context, String action, Uri data)
	{
		return IntentChecker.isIntentAvailable(context, action, null, data);
	}
	
	/**
	 * Checks to see if there is the required intent available on the system.
	 * @param context The context to check against.
	 * @param action The action to check for.
	 * @param type The content type, dependent upon the action.  This value can be null.
	 * @param data The data to check, dependent upon the action.  This value can be null.
	 * @return True for can be resolved, false otherwise.
	 */
	private static boolean isIntentAvailable(Context context, String action, String type, Uri data)
	{
		boolean result = false;
		
		// A null context or a null or empty action returns false without querying the package
		// manager.
		if ((context != null) && (action != null) && (action.length() != 0))
		{
			PackageManager packageManager = context.getPackageManager();
			
			if (packageManager != null)
			{
				final Intent intent = new Intent(action);
				
				if ((type != null) && (type.length() > 0))
				{
					// Intent filters match MIME types case-sensitively, so "Text/HTML" is checked
					// as "text/html"; Locale.US keeps the result independent of the device
					// language.
					intent.setType(type.toLowerCase(Locale.US));
				}
				
				if ((data != null) && (data != Uri.EMPTY))
				{
					intent.setData(data);
				}
				
				// MATCH_DEFAULT_ONLY counts only activities that an implicit startActivity can
				// reach. A null or empty list leaves the result false.
				final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if ((list != null) && (list.size() != 0))
				{
					result = true;
				}
			}
		}
		
		return result;
	}
}
