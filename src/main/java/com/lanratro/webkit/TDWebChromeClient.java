/*
 * Forwards a web view's loading progress, 0 to 100, to a callback after the platform's own
 * handling. A null callback is allowed and simply drops the updates.
 */
package com.lanratro.webkit;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanratro.webkit.callback.TDWebChromeClientCallback;

/**
 * This class implements the Web Chrome Client that passes the page loading progress of a webview
 * on to its callback.
 * 
 */
public class TDWebChromeClient extends WebChromeClient
{
	/**
	 * The reference to the class that implements the TDWebChromeClientCallback interface.
	 */
	private TDWebChromeClientCallback mCallback;
	
	public TDWebChromeClient( TDWebChromeClientCallback callback )
	{
		mCallback = callback;
	}
	
	@Override
	public void onProgressChanged( WebView view, int newProgress )
	{
		super.onProgressChanged( view, newProgress );
		
		// The constructor accepts null, so each update checks it.
		if ( mCallback != null )
		{
			mCallback.onProgressChanged( newProgress );
		}
	}
}
