/*
 * A WebView subclass that adds nothing; its two constructors let it be built in code or inflated
 * from a layout.
 */
package com.lanratro.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view used for every in-app page, built from code or from a layout.
 * 
 */
public class TDWebView extends WebView
{
	public TDWebView( Context context )
	{
		super( context );
	}
	
	public TDWebView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}
}
