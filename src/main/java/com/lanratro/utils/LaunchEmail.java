package com.lanratro.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;

import com.lanratro.R;

/**
 * Launches the email app using intent
 * 
 */
public class LaunchEmail 
{
	/**
	 * The context this was created from.
	 */
	protected Context mContext;
	
	/**
	 * The HTML of the message to add to the email.
	 */
	private String mHTMLMessage;
	
	/**
	 * The plain text of the message to add to the email.
	 */
	private String mMessage;
	
	/**
	 * The subject of the email.
	 */
	private String mSubject;
	
	/**
	 * Constructor
	 * @param context The context this is created from.
	 * @param htmlMessage The HTML of the message to add to the email.
	 * @param message The plain text of the message to add to the email.
	 * @param subject The subject of the email.
	 */
	public LaunchEmail(Context context, String htmlMessage, String message, String subject)
	{
		// Strings are checked only when launch() runs, not here.
		this.mContext = context;
		this.mHTMLMessage = htmlMessage;
		this.mMessage = message;
		this.mSubject = subject;
	}
	
	/**
	 * Launches the email app
	 */
	public void launch()
	{
		final Context localContext = this.mContext;
		final String localMessage = this.mMessage;
		final String localHTMLMessage = this.mHTMLMessage;
		final String localSubject = this.mSubject;

		// All three strings must be non-empty and the context non-null. Otherwise launch does
		// nothing and shows no alert.
		if ((localContext != null) && (localMessage != null) && (localMessage.length() != 0) && (localHTMLMessage != null) && (localHTMLMessage.length() != 0) && (localSubject != null) && (localSubject.length() != 0))
        {
			// Either type is enough to start the chooser path. HTML is preferred when both
			// resolve.
			if ((IntentChecker.isIntentAvailable(localContext, Intent.ACTION_SEND, "text/html")) || (IntentChecker.isIntentAvailable(localContext, Intent.ACTION_SEND, "text/plain")))
			{
	    		Intent intent = new Intent(Intent.ACTION_SEND);				
				if (IntentChecker.isIntentAvailable(localContext, Intent.ACTION_SEND, "text/html"))
	    		{
					intent.setType("text/html");
					// Html.fromHtml gives styled text, so the mail app receives formatting rather
					// than raw tags.
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(localHTMLMessage));
	    		}
	    		else
	    		{
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, localMessage);
	    		}

				intent.putExtra(Intent.EXTRA_SUBJECT, localSubject);
				// No FLAG_ACTIVITY_NEW_TASK is added, so mContext must be an Activity for this
				// start to succeed.
				localContext.startActivity(intent);
			}
			else
			{
	        	final AlertDialog.Builder builder = new AlertDialog.Builder(localContext);
	            // Not cancelable. The back key still closes the dialog through the key listener
	            // below.
	            builder.setCancelable(false);
	            
	        	final String message = ResManager.getString(R.string.LAUNCH_EMAIL_ERROR_MESSAGE);
	            
	            // A missing or empty error string means nothing at all is shown.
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
	}
}
