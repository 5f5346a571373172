package com.lanratro.webkit;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Listener to tell the WebView that the user made a choice to dismiss the notification and take
 * no action with the broken SSL certificates.
 * 
 */
class CancelOnClickListener implements android.content.DialogInterface.OnClickListener
{
	final TDWebViewClient webViewClient;
	final SslErrorHandler handler;
	
	CancelOnClickListener( TDWebViewClient client, SslErrorHandler handler )
	{
		this.webViewClient = client;
		this.handler = handler;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		// This ends the load that stopped on the SSL error, so the page is not shown, then closes
		// the dialog, whichever button was pressed.
		handler.cancel();

		dialog.dismiss();
	}
}
