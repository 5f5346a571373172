/*
 * Reports whether any network is connected or connecting, and if none is, shows a non-cancelable
 * alert before returning false. The alert text comes from ResManager; when that lookup gives an
 * empty string, no dialog is shown and the method just returns false.
 */
package com.lanratro.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.lanratro.R;

/**
 * Various helper methods for checking if internet connectivity is present
 * 
 */
public class InternetChecker 
{
	/**
	 * Check to determine if the device is on line or not, with an alert giving information if not.
	 * @param context The context to do the check and/or display the alert against.
	 * @return True for having connectivity, false otherwise.
	 */
	public static boolean isOnline(Context context)
	{
		boolean result = false;
		
		if (context != null)
		{
			// A null or non-ConnectivityManager service skips the scan, so result stays false and
			// the offline alert is still shown.
			Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (object instanceof ConnectivityManager)
			{
				ConnectivityManager cm = (ConnectivityManager)object;

				NetworkInfo[] ni = cm.getAllNetworkInfo();
				if (ni != null)
				{
					// Stops at the first connected-or-connecting entry and skips null entries; for
					// example [null, disconnected, connecting] yields true at the third entry.
					for (NetworkInfo current : ni)
					{
						if ((current != null) && (current.isConnectedOrConnecting() == true))
						{
							result = true;
							break;
						}
					}
				}
			}
	        
	        if (result == false)
	        {
	        	final AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            // Because the dialog is not cancelable, the back key would not close it on its
	            // own; the key listener below dismisses it instead.
	            builder.setCancelable(false);
	            
	        	final String message = ResManager.getString(R.string.INTERNET_CHECKER_OFFLINE_MESSAGE);
	            
	            if ((message != null) && (message.length() != 0))
	            {
	    	        builder.setMessage(message);
	    	        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
	    	        {
	    	            public void onClick(DialogInterface dialog, int id)
	    	            {
	    	                dialog.dismiss();
	    	            }
	    	        });
	    	        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
	    	        {
	    	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	    	            {
	    	            	// Returning true consumes the back key; any other key returns false
	    	            	// and is left to the dialog's default handling.
	    	            	boolean result = false;
	    	            	
	    	                switch (keyCode)
	    	                {
	    	                	case KeyEvent.KEYCODE_BACK:
	    	                	{
	    	                		dialog.dismiss();
	    	                		result = true;
	    	                		break;
	    	                	}
	    	                }
	    	                
	    	                return result;
	    	            }
	    	        });
	    	        final Dialog dialog = builder.create();
	    	        dialog.show();
	            }
	        }
		}
		// show() does not block, so the caller gets false while the alert is still on screen.
		return result;
	}
}
