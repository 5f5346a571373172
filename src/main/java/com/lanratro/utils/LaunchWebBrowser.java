/*
 * Asks the user, in a dialog that cannot be cancelled by touching outside, whether to leave the
 * app. Only the Continue button starts an ACTION_VIEW intent for the URL; Cancel and the back key
 * just dismiss the dialog. Nothing is shown when the context or URL is missing, or when the URL or
 * the message is empty.
 */
package com.lanratro.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.lanratro.R;

/**
 * Opens a web page in the device's browser after the user confirms leaving the app.
 * 
 */
public class LaunchWebBrowser 
{
	/**
	 * The context this was created from.
	 */
	protected Context mContext;
	
	/**
	 * The URL of the page to open.
	 */
	private String mUrl;
	
	/**
	 * Constructor
	 * @param context The context this is created from.
	 * @param url The URL of the page to open.
	 */
	public LaunchWebBrowser(Context context, String url)
	{
		this.mContext = context;
		this.mUrl = url;
	}
	
	/**
	 * Asks the user to confirm, then opens the page in the browser
	 */
	public void launchSite()
	{
		// Final copies let the anonymous listeners capture the context and URL as they were when
		// the dialog was built.
		final Context localContext = this.mContext;
		final String localUrl = this.mUrl;
		final String message = ResManager.getString(R.string.LAUNCH_WEB_BROWSER_MESSAGE);

		if ((localContext != null) && (localUrl != null) && (localUrl.length() != 0) && (message.length() != 0))
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(localContext);
			// Non-cancelable dialogs ignore back, so the key listener below handles back itself.
			builder.setCancelable(false);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.LAUNCH_WEB_BROWSER_CONTINUE, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
					// The URL is parsed only here, after the user has chosen to continue.
					localContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(localUrl)));
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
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
					boolean result = false;
					
					// Back is consumed and closes the dialog, and every other key passes through
					// unhandled.
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						dialog.dismiss();
						result = true;
					}
					
					return result;
				}
			});
			final Dialog dialog = builder.create();
			dialog.show();
		}
	}
}
