package com.lanratro.webkit;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Listener to tell the WebView that the user made a choice to proceed with broken SSL certificates.
 * 
 */
class ProceedOnClickListener implements android.content.DialogInterface.OnClickListener
{
	final TDWebViewClient webViewClient;
	final SslErrorHandler handler;
	
	ProceedOnClickListener( TDWebViewClient client, SslErrorHandler handler )
	{
		this.webViewClient = client;
		this.handler = handler;
	}
	 
	@Override
	public void onClick( DialogInterface dialog, int which )
	{		
		// This lets the load that stopped on the SSL error continue, then closes the dialog,
		// whichever button was pressed.
		handler.proceed();

		dialog.dismiss();
	}
}
