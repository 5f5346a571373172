package com.lanratro.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanratro.utils.CallPhoneNumber;
import com.lanratro.webkit.callback.TDWebViewClientCallback;

import java.util.Locale;

/**
 * This class implements the Web View Client for handling page loading events on a webview
 * page.
 * 
 */
public class TDWebViewClient extends WebViewClient
{
	/**
	 * The reference to the class that implements the TDWebViewClientCallback interface.
	 */
	private	TDWebViewClientCallback	mCallback;
	
	/**
	 * Constructor for the web view client that requires an object to implement the interface
	 * to be passed in.
	 * 
	 * @param callback reference to call back class that implements TDWebViewClientCallback
	 */
	public TDWebViewClient( TDWebViewClientCallback callback )
	{
		// May be null; each event then gets only this class's default handling.
		mCallback = callback;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading( WebView view, String url )
	{
		boolean isOverriden = false;
		
		// A null view or an empty url returns false and leaves the load to the WebView.
		if ( view != null && url != null && url.length() != 0 )
		{
			isOverriden = true;
			
	        // check to see if the phone should be called	
	        
	        String telephoneURLString = "tel:";
	
			// The prefix match ignores case, and at least one character must follow it.
			// "TEL:5551234" dials "5551234", but a bare "tel:" falls through to normal loading.
			if ( url.toLowerCase( Locale.US ).startsWith( telephoneURLString.toLowerCase( Locale.US ) ) == true &&
					url.length() > telephoneURLString.length() )
			{
				// we have a telephone call we should start
	
				String phoneNumberString = url.substring( telephoneURLString.length() );
				
				Context context = view.getContext();
				
				if ( context != null )
				{
					CallPhoneNumber phone = new CallPhoneNumber( phoneNumberString,	context );
			
					phone.callNumber();
				}
			}
			else
			{
				// check to see if the phone should be called for WTAI:// protocol
			
				telephoneURLString = "wtai://wp/mc;";
	
				if ( url.toLowerCase( Locale.US ).startsWith( telephoneURLString.toLowerCase( Locale.US ) ) == true &&
						url.length() > telephoneURLString.length() )
				{
					// we have a telephone call we should start
	
					String phoneNumberString = url.substring( telephoneURLString.length() );
	
					Context context = view.getContext();
					
					if ( context != null )
					{
						CallPhoneNumber phone = new CallPhoneNumber( phoneNumberString, context );
			
						phone.callNumber();
					}
				}
				else
				{
					boolean loadedByOtherClass = false;
					
					if ( mCallback != null )
					{
						// true means the callback has already loaded or redirected the URL, so
						// this class does not load it.
						loadedByOtherClass = mCallback.shouldOverrideUrlLoading( url );
						
						if ( loadedByOtherClass == true )
						{
							isOverriden = true;
						}
					}
					
					// The URL loads in this same view, and true is returned so the WebView does
					// not load it a second time.
					if ( loadedByOtherClass == false )
					{
						// load the URL passed in w/out calling the base class telling it we handled this request
	
						view.loadUrl( url );
						
						isOverriden = true;
					}
				}
			}
		}
		
		// Every non-empty url with a view returns true; only invalid input returns false.
		return isOverriden;
	}

	@Override
	public void onPageStarted( WebView view, String url, Bitmap favicon )
	{
		if ( view != null && url != null && url.length() != 0 )
		{
			boolean handledByOtherClass = false;
			
			if ( mCallback != null )
			{
				int returnCode = mCallback.onPageStarted( url );
				
				// Only 1 counts as handled; any other code also runs the base handling.
				if ( returnCode == 1 )
				{
					handledByOtherClass = true;
				}
			}
			if ( handledByOtherClass == false )
			{
				super.onPageStarted( view, url, favicon );
			}
		}
	}
  
	@Override
	public void onPageFinished( WebView view, String url ) 
	{
		if ( view != null && url != null && url.length() != 0 )
		{	
			super.onPageFinished( view, url );
			
			// write the cookies out to persistent storage as soon as the page has finished
			
			CookieSyncManager cookieSyncManager = null;
			
			try
			{
				// If getInstance throws IllegalStateException, the manager stays null and the
				// cookie sync is skipped.
				cookieSyncManager = CookieSyncManager.getInstance();
			}
			catch ( IllegalStateException exception )
			{
				
			}

			if ( cookieSyncManager != null )
			{
				// Cookies are written to storage before the callback is told the page has
				// finished.
				cookieSyncManager.sync();
			}
			
			if ( mCallback != null )
			{
				mCallback.onPageFinished( url );
			}
		}
	}
	
	@Override
	public void onLoadResource( WebView view, String url )
	{
		if ( view != null && url != null && url.length() != 0 )
		{
			boolean handledByOtherClass = false;
			
			if ( mCallback != null )
			{
				int returnCode = mCallback.onLoadResource( url );

				if ( returnCode == 1 )
				{
					handledByOtherClass = true;
				}
			}
			
			if ( handledByOtherClass == false )
			{
				super.onLoadResource( view, url );
			}
		}
	}
	
    @Override
    public void onFormResubmission( WebView view, Message dontResend, Message resend )
    {
		// The base class answers the resubmission before the callback is notified.
		super.onFormResubmission( view, dontResend, resend );
		
		if ( mCallback != null )
		{
			mCallback.onPostReSubmit();
		}
    }
    
	@Override
	public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error)
	{
		// the handler is neither told to proceed nor to cancel, so the page with the SSL error is not loaded
	}
}
