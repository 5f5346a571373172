/*
 * Opens a messaging app with the given text prefilled. When no app accepts the intent, it shows a
 * dismissable error dialog instead. Nothing happens when the context is null or the message is
 * null or empty.
 */
package com.lanratro.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanratro.R;

/**
 * Launches the text messaging app using intent
 * 
 */
public class LaunchSMS 
{
	/**
	 * The context this was created from.
	 */
	protected Context mContext;
	
	/**
	 * The text of the message.
	 */
	private String mMessage;
	
	/**
	 * Constructor
	 * @param context The context this is created from.
	 * @param message The text of the message.
	 */
	public LaunchSMS(Context context, String message)
	{
		this.mContext = context;
		this.mMessage = message;
	}
	
	/**
	 * Launches the text messaging app, or shows an error when no app can send the message
	 */
	public void launch()
	{
		// The same URI is used for the availability check and for the intent, so the check matches
		// what is started.
		final Uri smsUri = Uri.parse("smsto:");

		if ((this.mContext != null) && (this.mMessage != null) && (this.mMessage.length() != 0))
		{
			// Without a handler, startActivity would throw ActivityNotFoundException, so this
			// decides between sending and showing the error.
			if (IntentChecker.isIntentAvailable(this.mContext, Intent.ACTION_SENDTO, smsUri))
			{
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
				// "sms_body" is the extra that messaging apps read for prefilled text.
				intent.putExtra("sms_body", this.mMessage);
				this.mContext.startActivity(intent);
			}
			else
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
				builder.setCancelable(true);
				builder.setMessage(R.string.LAUNCH_SMS_ERROR_MESSAGE);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
				final Dialog dialog = builder.create();
				dialog.show();
			}
		}
	}
}
