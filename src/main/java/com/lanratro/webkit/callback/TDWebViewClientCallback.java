/*
 * Receives page and resource loading events by URL, plus a resubmit event, and decides whether
 * loading a URL is overridden.
 */
package com.lanratro.webkit.callback;

public interface TDWebViewClientCallback {
	
	/**
	 * Interface fields are implicitly final, so these two codes are fixed constants.
	 */
	public static int RESULT_OK = 0;
	public static int RESULT_RETURN = 1;
	
	public int onPageStarted(String url);
	public void onPageFinished(String url);
	public int onLoadResource(String url);	
	public void onPostReSubmit();
	public boolean shouldOverrideUrlLoading(String url);
	
}
