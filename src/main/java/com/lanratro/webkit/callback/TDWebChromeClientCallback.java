/*
 * Receives the loading progress of a page as an integer.
 */
package com.lanratro.webkit.callback;

public interface TDWebChromeClientCallback {
	public void onProgressChanged(int progress);
}
