/*
 * Shows one URL, read from the arguments under URL_KEY, in a TDWebView that each fragment instance
 * builds once and reattaches to WebViewLinearLayout whenever the activity is created. The web and
 * chrome clients call back here. Link taps to the bank URL open an external browser. While
 * mNotLoadingPage is false, other links are pushed as new web fragments through
 * MainActivity.addWebFragment. Load progress raises and lowers a MainActivity dialog counter, and
 * mProgressShown keeps it to one raise per load.
 */
package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanratro.R;
import com.lanratro.utils.LaunchWebBrowser;
import com.lanratro.utils.ResManager;
import com.lanratro.webkit.TDWebChromeClient;
import com.lanratro.webkit.TDWebView;
import com.lanratro.webkit.TDWebViewClient;
import com.lanratro.webkit.callback.TDWebChromeClientCallback;
import com.lanratro.webkit.callback.TDWebViewClientCallback;

import java.util.Locale;

public class WebScreensFragment extends TDFragment implements TDWebChromeClientCallback, TDWebViewClientCallback {

  private TDWebView mWebView;
  private LinearLayout mContentLinearLayout;
  /**
   * Set true when a page other than mUrl starts loading; cleared when mUrl itself finishes
   * loading.
   */
  private boolean mNotLoadingPage;
  private String mUrl;
  /**
   * Ensures addProgressDialogCounter is called only once per load before the matching
   * removeDialogCounter.
   */
  private boolean mProgressShown;
  public static final String URL_KEY = "com.lanratro.app.WebScreensFragmentURL";

  public WebScreensFragment() {
  }

  public TDWebView getWebView() {
    return (mWebView);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle b = getArguments();

    if (b != null) {
      mUrl = b.getString(URL_KEY);
    }

    // A missing URL becomes empty, so the equalsIgnoreCase comparisons never see null and loadUrl
    // skips loading.
    if (mUrl == null) {
      mUrl = "";
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.web_screens, null);

    return (v);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // On a view rebuild the retained web view still sits in the old layout. Adding a view that
    // already has a parent throws IllegalStateException, so the old parent is emptied first.
    if (mWebView != null) {
      ViewParent p = mWebView.getParent();

      if (p instanceof LinearLayout) {
        ((LinearLayout) p).removeAllViews();
      }
    }
    // Flags are reset so a rebuilt view starts as if nothing is loading or showing progress.
    mNotLoadingPage = false;
    mProgressShown = false;
    initializeWebView();
  }

  @Override
  public void onResume() {
    super.onResume();

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
      View view = getView();
      if (view != null) {
        view = view.findViewById(R.id.WebScreensHeaderTDImageView);
        if (view instanceof ImageView) {
          view.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  public int onLoadResource(String url) {
    return (0);
  }

  @Override
  public void onPageFinished(String url) {
    // The comparison ignores case, so a finished URL that differs from mUrl only in letter case
    // still clears the flag.
    if (url != null && url.length() != 0 && url.equalsIgnoreCase(mUrl)) {
      mNotLoadingPage = false; 
    }
  }

  @Override
  public int onPageStarted(String url) {
    // A redirect or load to a different URL sets the flag; while it is set,
    // shouldOverrideUrlLoading returns false and the web view loads links in place.
    if (url != null && url.length() != 0 && !url.equalsIgnoreCase(mUrl)) {
      mNotLoadingPage = true;
    }

    return (0);
  }

  @Override
  public void onPostReSubmit() {
  }

  @Override
  public boolean shouldOverrideUrlLoading(String url) {
    // Returning true stops the web view from loading the URL itself. A null or empty URL returns
    // true, so nothing is loaded.
    boolean rv = true;

    if (url != null && url.length() != 0) {
      String newUrl = url.toLowerCase(Locale.US);

      // This is a case-insensitive substring test, so any URL containing the bank URL string goes
      // to the external browser. If there is no activity, the check falls through.
      if (newUrl.contains(ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL).toLowerCase(Locale.US))) {
        Activity act = getActivity();
        if (act != null) {
          LaunchWebBrowser launchWeb = new LaunchWebBrowser(act, url);
          launchWeb.launchSite();

          return (true);
        }
      }
      // Example: mUrl has finished loading and a link is tapped. The flag is false, so
      // MainActivity opens the link in a new web fragment and this page stays put.
      if (mNotLoadingPage == false) {
        Activity act = getActivity();
        if (act instanceof MainActivity) {
          ((MainActivity) act).addWebFragment(url);

          return (true);
        }
      }
      // Reached when the flag is set or the activity is not a MainActivity; the web view then
      // loads the URL itself.
      rv = false;
    }
    return (rv);
  }

  @Override
  public void onProgressChanged(int newProgress) {
    // Example: progress 10 raises the counter and sets mProgressShown, and 50 does nothing. Then
    // 100 lowers the counter and resets the flag. A negative value is handled like 100.
    if (newProgress >= 0 && newProgress < 100 && mProgressShown == false) {
      Activity act = getActivity();

      if (act instanceof MainActivity) {
        ((MainActivity) act).addProgressDialogCounter(null, true);
      }
      mProgressShown = true;
    }
    if (newProgress >= 100 || newProgress < 0) {
      Activity act = getActivity();

      if (act instanceof MainActivity) {
        ((MainActivity) act).removeDialogCounter(false);
      }
      mProgressShown = false;
    }
  }

  /**
   * Initialize the web view.
   */
  @SuppressLint("SetJavaScriptEnabled")
  private void initializeWebView() {
    View view = getView();

    if (view != null) {
      view = view.findViewById(R.id.WebViewLinearLayout);

      if (view instanceof LinearLayout) {
        mContentLinearLayout = (LinearLayout) view;
      }
      else {
        mContentLinearLayout = null;
      }
    }
    // Built once per instance, so the settings, clients and initial loadUrl run only the first
    // time; later calls only re-add the existing view.
    if (mWebView == null) {
      mWebView = new TDWebView(getActivity());

      mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

      // Asks for focus on down and up touches so the web view takes focus when touched. It returns
      // false so the web view still handles the touch itself.
      mWebView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if (v != null && event != null) {
            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
              case MotionEvent.ACTION_UP: {
                if (v.hasFocus() == false) {
                  v.requestFocus();
                }
                break;
              }
            }
          }
          return (false);
        }
      });
      WebSettings settings = mWebView.getSettings();

      settings.setBuiltInZoomControls(false);
      settings.setJavaScriptEnabled(true);
      settings.setJavaScriptCanOpenWindowsAutomatically(false);
      settings.setSupportMultipleWindows(false);
      settings.setSupportZoom(false);
      TDWebChromeClient webChromeClient = new TDWebChromeClient(this);
      mWebView.setWebChromeClient(webChromeClient);
      TDWebViewClient webViewClient = new TDWebViewClient(this);
      mWebView.setWebViewClient(webViewClient);
      loadUrl();
    }
    // If the layout lacks WebViewLinearLayout, the web view is kept but not shown.
    if (mContentLinearLayout != null) {
      mContentLinearLayout.addView(mWebView);
    }
  }

  /**
   * Load a url.
   */
  private void loadUrl() {
    // An empty mUrl loads nothing.
    if (mWebView != null && mUrl != null && mUrl.length() != 0) {
      mWebView.loadUrl(mUrl);
    }
  }

}
