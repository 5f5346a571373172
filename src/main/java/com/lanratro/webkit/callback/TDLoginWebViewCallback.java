/*
 * Receives a notification when a page starts loading and another when it finishes.
 */
package com.lanratro.webkit.callback;

public interface TDLoginWebViewCallback {
	public void pageStartedLoading();
	public void pageFinishedLoading();
}
