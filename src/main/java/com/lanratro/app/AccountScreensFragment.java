package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanratro.R;
import com.lanratro.app.callback.LoggedInStatusChangeListener;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.utils.LaunchWebBrowser;
import com.lanratro.utils.Preferences;
import com.lanratro.utils.ResManager;
import com.lanratro.webkit.TDLoginWebView;
import com.lanratro.webkit.TDWebChromeClient;
import com.lanratro.webkit.TDWebView;
import com.lanratro.webkit.TDWebViewClient;
import com.lanratro.webkit.callback.TDLoginWebViewCallback;
import com.lanratro.webkit.callback.TDWebChromeClientCallback;
import com.lanratro.webkit.callback.TDWebViewClientCallback;

import java.util.Locale;

/**this is the fragment that contains the account screens (both the log in screen and
 * the account screens)
 *
 */
public class AccountScreensFragment extends TDFragment implements LoggedInStatusChangeListener, OnViewPageChangeListener,
        TDLoginWebViewCallback, TDWebChromeClientCallback, TDWebViewClientCallback {
    /**an integer constant indicating the index to be used to display the account
     * screens flipper page*/
    private static final int ACCOUNTS_INDEX = 0;

    /**an integer constant indicating the index to be used to display the blank flipper page*/
    private static final int BLANK_INDEX = 2;

    /**an integer constant indicating the index to be used to display the log in flipper page*/
    private static final int LOGIN_INDEX = 1;

    /**a String constant used as the key in a set of parameters that are used by
     * a new instance of this fragment*/
    public static final String URL_KEY = "com.lanratro.app.AccountScreensFragmentURL";

    /**the LinearLayout that contains the account screens web view*/
    private LinearLayout mContentLinearLayout;

    /**the LinearLayout that contains the login web view*/
    private LinearLayout mLoginContentLinearLayout;

    /**the web view used to display the log in screen*/
    private TDLoginWebView mLoginWebView;

    /**the TextView used to display the log off button*/
    private TextView mLogoffTextView;

    /**a boolean value that determines if the progress dialog box is already shown*/
    private boolean mProgressShown;

    /**the URL associated with the page that is going to be displayed on this
     * page*/
    private String mUrl;

    /**the ViewFlipper used to hold the log in and account screens*/
    private ViewFlipper mViewFlipper;

    /**the web view used to display the account screens*/
    private TDWebView mWebView;

    //**************************************************************************
    //overridden LoggedInStatusChangeListener methods
    //**************************************************************************
    /**this method is Overridden from the LoggedInStatusChangeListener interface
     * and is called when the logged in status of the application has been
     * changed
     *
     * @param loggedIn        a boolean value that determines if the application
     *                        is logged in (true) or not (false)
     */
    public void loggedInStatusChanged(final boolean loggedIn) {
        // The flipper is switched to the account page before loadUrl runs, so the progress of the
        // load is shown on that page.
        if (loggedIn) {
            changeToAccountsPage();
            loadUrl();
        }
        else {
            // The flipper is blanked first so that no account content stays visible.
            // pageFinishedLoading then switches to the login page once it has loaded.
            changeToBlankPage();

            //reload the login page
            if (mLoginWebView != null) {
                mLoginWebView.loadLoginUrl();
            }
        }

        // The log off button is visible only while logged in.
        if (mLogoffTextView != null) {
            if (loggedIn) {
                mLogoffTextView.setVisibility(View.VISIBLE);
            }
            else {
                mLogoffTextView.setVisibility(View.GONE);
            }
        }
    }

    //**************************************************************************
    //overridden Fragment methods
    //**************************************************************************
    /**this method is Overridden from the Fragment class and is called when the
     * fragment is first created*/
    public void onCreate(final Bundle savedInstanceState) {
        /*call the parent class constructor and pass the required parameters*/
        super.onCreate(savedInstanceState);

        /*now, retrieve the arguments that were saved and set the variables to
         * those values*/

        //the URL
        Bundle args = getArguments();
        if (args != null) {
            // This is null when the key is absent.
            mUrl = args.getString(URL_KEY);
        }

        //ensure that the URL is set to empty (if so)
        if (mUrl == null) {
            // After onCreate, mUrl is never null. An empty value makes loadUrl do nothing.
            mUrl = "";
        }
    }
    /**this method is Overridden from the Fragment class and is called to
     * perform the initial creation of the UI*/
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is inflated with no parent, so no layout parameters from the container are
        // applied to its root.
        View retval = null;

        /*inflate the UI (exclude it from the parent)*/
        retval = inflater.inflate(R.layout.account_screens,
                null);

        return retval;
    }

    //**************************************************************************
    //overridden Fragment lifecycle methods
    //**************************************************************************
    /**this method is Overridden from the Fragment class and is called when the
     * UI is created*/
    public void onActivityCreated(final Bundle savedInstanceState) {
        /*perform any super class operations*/
        super.onActivityCreated(savedInstanceState);

        //need to remove the web view if it exists
        if (mWebView != null) {
            final ViewParent parent = mWebView.getParent();
            if (parent instanceof LinearLayout) {
                final LinearLayout linearLayout = (LinearLayout)
                        parent;

                linearLayout.removeAllViews();
            }
        }

        /*now, obtain references to all of the components in the view*/
        final View containerView = getView();
        if (containerView != null) {
            /*log off text view*/
            View currErrorView = containerView.findViewById(
                R.id.AccountScreensLogOffTextView);
            if (currErrorView instanceof TextView) {
                mLogoffTextView = (TextView) currErrorView;
            }

            /*view flipper*/
            currErrorView = containerView.findViewById(
                R.id.AccountScreensViewFlipper);
            if (currErrorView instanceof ViewFlipper) {
                mViewFlipper = (ViewFlipper) currErrorView;
            }
        }

        /*first, determine if a user is already logged in*/
        boolean loginStatus = false;
        // Only a MainActivity can report the login status. For any other activity, the status
        // stays false and the log off button is left as inflated.
        final Activity currActivity = getActivity();
        if (currActivity instanceof MainActivity) {
            loginStatus = ((MainActivity) currActivity).checkLoggedInStatus();

            //handle displaying the log-off button
            if (mLogoffTextView != null) {
                if (loginStatus) {
                    mLogoffTextView.setVisibility(View.VISIBLE);
                }
                else {
                    mLogoffTextView.setVisibility(View.GONE);
                }
            }
        }

        // A new view starts with no progress dialog counted by this fragment.
        mProgressShown = false;

        /*now, perform the initial loading*/

        //need to initialize the web view
        initializeLoginWebView();
        initializeWebView();

        //set the view flipper to the blank area, so that the background
        //does not show through
        changeToBlankPage();

        //if the fragment is currently the top visible fragment then need to
        //load its content
        if (currActivity instanceof MainActivity) {
            final Fragment topFrag = ((MainActivity) currActivity).
                getTopFragment();

            // Only the top fragment loads content here. Other fragments wait for
            // onFragmentSelected.
            if (topFrag == this) {
                if (!loginStatus) {
                    if (mLoginWebView != null) {
                        mLoginWebView.loadLoginUrl();
                    }
                }
                else {
                    //change the display to the accounts screen
                    changeToAccountsPage();

                    //if the displayed url is not set to the correct value then
                    //need to display the correct page
                    if (mWebView != null) {
                        // A page is reloaded only when nothing is loaded yet or the loaded URL
                        // differs from mUrl, ignoring case. This avoids reloading a page that is
                        // already showing.
                        String currUrl = mWebView.getUrl();
                        if (currUrl != null && currUrl.length() > 0) {
                            if (!currUrl.equalsIgnoreCase(mUrl)) {
                                loadUrl();
                            }
                        }
                        else {
                            loadUrl();
                        }
                    }
                }
            }
        }
    }
    /**this method is Overridden from the Fragment class and is called when the
     * UI has been returned to a previous state*/
    public void onResume() {
        /*call the parent class method*/
        super.onResume();

        /*now, determine which version of Android is running on the
         * device*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View parentView = getView();
            if (parentView != null) {
                View currView = parentView.findViewById(
                    R.id.AccountScreensHeaderTDImageView);
                if (currView instanceof ImageView) {
                    currView.setVisibility(View.GONE);
                }
            }
        }
    }

    //**************************************************************************
    //overridden OnViewPageChangeListener methods
    //**************************************************************************
    /**this method is Overridden from the OnViewPageChangeListenerinterface and
     * is called when the fragment is currently moving and is not fully visible
     * on the display or obscured by another fragment*/
    public void onFragmentMoving() {
        //implementation not required
    }

    /**this method is Overridden from the OnViewPageChangeListener interface and
     * is called when the fragment has moved off of the top point on the display
     * (or completely obscured by another fragment)*/
    public void onFragmentMovedOffTop() {
        //implementation not required
    }

    /**this method is Overridden from the OnViewPageChangeListener interface and
     * is called when the fragment has moved to the top of the display and is the
     * most visible fragment (cannot see any other fragments on the display)*/
    public void onFragmentMovedToTop() {
        //implementation not required
    }

    /**this method is Overridden from the OnViewPageChangeListener interface and
     * is called when the menu item associated with this fragment is selected
     * and it becomes the visible page on the display*/
    public void onFragmentSelected() {
        /*load the URL of this fragment*/
        final Activity currActivity = getActivity();
        if (currActivity instanceof MainActivity) {
            /*need to determine if the user is currently logged in*/
            boolean loggedInStatus = ((MainActivity) currActivity).
                checkLoggedInStatus();

            // This follows the same rules as onActivityCreated: when logged out, the flipper is
            // blanked and the login page reloaded. When logged in, the accounts page is shown and
            // reloaded only if its URL differs.
            if (!loggedInStatus) {
                //blank the display until the log in screen has loaded
                changeToBlankPage();

                //reload the login page
                if (mLoginWebView != null) {
                    mLoginWebView.loadLoginUrl();
                }
            }
            else {
                //change the display to the accounts screen
                changeToAccountsPage();

                //if the displayed url is not set to the correct value then
                //need to display the correct page
                if (mWebView != null) {
                    String currUrl = mWebView.getUrl();
                    if (currUrl != null && currUrl.length() > 0) {
                        if (!currUrl.equalsIgnoreCase(mUrl)) {
                            loadUrl();
                        }
                    }
                    else {
                        loadUrl();
                    }
                }
            }
        }
    }

    //**************************************************************************
    //Overridden TDWebChromeClientCallback methods
    //**************************************************************************
    /**this method is Overridden from the TDWebChromeClientCallback interface
     * and is called when the load index of the web view has changed value
     *
     * @param loadIndex       an integer value that indicates the current load
     *                        index of the web view (<0 = not loading,
     *                        0-99 = loading in progress, >=100 = loading
     *                        completed)
     */
    public void onProgressChanged(final int loadIndex) {
        // mProgressShown makes sure a single load adds the progress dialog counter only once. For
        // example, the values 10, 40, 80, 100 give one add, made at 10, and one remove, made at
        // 100.
        if (loadIndex >= 0 && loadIndex < 100) {
            if (!mProgressShown) {
                final Activity currActivity = getActivity();
                if (currActivity instanceof MainActivity) {
                    ((MainActivity) currActivity).
                        addProgressDialogCounter(null, true);
                }

                mProgressShown = true;
            }
        }

        /*next, determine if the page has completed loading; only the counter this load added
         * is removed*/
        if ((loadIndex >= 100 || loadIndex < 0) && mProgressShown) {
            //remove the progress dialog
            final Activity currActivity = getActivity();
            if (currActivity instanceof MainActivity) {
                ((MainActivity) currActivity).
                    removeDialogCounter(false);
            }

            mProgressShown = false;
        }
    }

    //**************************************************************************
    //Overridden TDLoginWebViewCallback methods
    //**************************************************************************
    /**this method is the call back method that is called by the TDLoginWebView
     * when a page has completely finished loading*/
    public void pageFinishedLoading() {
        changeToLoginPage();
    }

    /**this method is the call back method that is called by the TDLoginWebView
     * before a page starts to load*/
    public void pageStartedLoading() {
        //ensure that the page is invisible until the page finishes loading
        changeToBlankPage();
    }

    //**************************************************************************
    //overridden TDWebViewClientCallback methods
    //**************************************************************************
    /**this method is Overridden from the TDWebViewClientCallback interface and
     * is called when the referenced resource is loaded (nothing is done here)
     *
     * @param url             a String reference to the URL that is being loaded
     *                        in the web view
     *
     * @return                always 0
     */
    @SuppressLint("DefaultLocale")
    public int onLoadResource(final String url) {
        // No resource is acted on, so the result is always 0.
        return 0;
    }

    /**this method is Overridden from the TDWebViewClientCallback interface and
     * is called when the specified url has finished loading
     *
     * @param url             a String reference to the URL that has been loaded
     *                        in the web view
     */
    public void onPageFinished(final String url) {
        //get access to the cookie manager
        CookieManager cookieManager = null;
        try {
            // getInstance can throw IllegalStateException. If it does, the error is logged and the
            // cookie step is skipped, rather than failing the callback.
            cookieManager = CookieManager.getInstance();
        }
        catch (IllegalStateException e) {
            Log.e(TDWebViewClient.class.getName(),
                e.getLocalizedMessage());
            e.printStackTrace();
        }

        if (cookieManager != null) {
            //attempt to retrieve the cookies associated with the current URL
            final String cookies = cookieManager.getCookie(url);

            // An empty or absent cookie string, or an empty cookie name resource, leaves the
            // stored RMID unchanged.
            if (cookies != null && cookies.length() > 0) {
                /*for this application, we are looking for the RMID value in
                 * the stored cookies*/
                final String cookieToFind = ResManager.getString(
                    R.string.GENERAL_ACCOUNT_RMID_COOKIE);

                /*next, separate out each of the individual cookies (each one
                 * will be separated by a semi-colon ";"*/
                if (cookieToFind != null && cookieToFind.length() > 0) {
                    //ensure both strings are in the same case; the name must start a cookie
                    //and be followed by '=', and the "; " put in front of the header lets the
                    //first cookie match too without moving the index
                    int index = ("; " + cookies).toLowerCase(Locale.US).indexOf(
                        "; " + cookieToFind.toLowerCase(Locale.US) + "=");

                    if (index >= 0) {
                        // Worked example: cookies "a=1; RMID=xyz; b=2" with a cookie name of
                        // "RMID". The match is found at 5, so subCookie becomes "RMID=xyz; b=2".
                        // Its ';' is at 8, so subCookie becomes "RMID=xyz". Splitting at the first
                        // '=' then gives "xyz". The index is found in a lower-cased copy but
                        // applied to the original string, so the stored value keeps its original
                        // case.
                        String subCookie = cookies.substring(index);
                        if (subCookie != null && subCookie.length() > 0) {
                            //need to make sure that this has a semi-colon
                            //after it, if not then it is the last entry
                            index = subCookie.indexOf(
                                Character.valueOf(
                                    ';').toString());

                            // When no ';' follows, the cookie is the last entry and the whole
                            // remaining string is kept.
                            if (index > 0) {
                                subCookie = subCookie.substring(0, index);
                            }

                            /*now, split the RMID from the rest of the
                             * string*/
                            final String[] list = subCookie.split(
                                Character.valueOf(
                                '=').toString(), 2);
                            // list[1] holds all the text after the first '=', padding included. A
                            // cookie with no value gives an empty part, and then nothing is
                            // stored.
                            if (list != null && list.length > 1) {
                                subCookie = list[1];

                                if (subCookie != null && subCookie.length() > 0) {
                                    //set the value of RMID in the preferences
                                    final Preferences prefs = Preferences.getInstance();
                                    if (prefs != null) {
                                        prefs.setRMID(subCookie);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**this method is Overridden from the TDWebViewClientCallback interface and
     * is called when the specified url starts loading
     *
     * @param url             a String reference to the URL that is going to be
     *                        loaded into the web view
     *
     * @return                1 if the URL caused a log off, otherwise 0
     */
    public int onPageStarted(final String url) {
        int retval = 0;

        if (url != null) {
            /*at this time, the only URL that will be processed for these screens
             * is a URL that contains a reference to the login screen or a log off
             * or session time out*/
            final String tmpUrl = url.toLowerCase(Locale.US);
            // The URL and each resource path are lower-cased with Locale.US, so the match ignores
            // case. Returning 1 tells the caller that this URL caused a log off.
            if (tmpUrl.contains(ResManager.getString(
                R.string.GENERAL_ACCOUNT_CHALLENGE_PATH).
                        toLowerCase(Locale.US)) ||
                tmpUrl.contains(ResManager.getString(
                    R.string.GENERAL_ACCOUNT_LOGIN_PREFIX).
                    toLowerCase(Locale.US)) ||
                tmpUrl.contains(ResManager.getString(
                    R.string.GENERAL_ACCOUNT_LOGOFF_PATH).
                        toLowerCase(Locale.US)))
            {
                //need to log off the application
                final Activity currActivity = getActivity();
                if (currActivity instanceof MainActivity) {
                    ((MainActivity) currActivity).
                        changeLoggedInStatus(false);
                }

                retval = 1;
            }
        }

        return retval;
    }

    /**this method is Overridden from the TDWebViewClientCallback interface and
     * is called when a URL link has been clicked on within the web view
     *
     * @param url             a String reference to the URL that is being clicked
     *                        on from within the web view
     *
     * @return                a boolean value that indicates if this method
     *                        handled the URL (true) or if the web view should
     *                        handle it (false)
     */
    public boolean shouldOverrideUrlLoading(final String url) {
        boolean retval = false;

        if (url != null) {
            /*determine if the URL is in the domain of the application (if it is not
             * then it needs to be opened in an external browser session)*/
            String currUrl = url.toLowerCase(Locale.US);

            //check the domain
            if (!currUrl.contains(ResManager.getString(
                R.string.ACCOUNT_URL))) {
                final Activity currActivity = getActivity();
                if (currActivity instanceof MainActivity) {
                    final LaunchWebBrowser launcher = new LaunchWebBrowser(currActivity,
                        url);
                    launcher.launchSite();
                    // This returns true only when the activity is a MainActivity. Otherwise it
                    // stays false and the web view loads the link itself.
                    retval = true;
                }
            }
            else {
                /*determine if this URL points to a session expired or log off
                 * URL then need to change the logged in status of the application
                 * to be logged off*/
                if (currUrl.contains(ResManager.getString(
                    R.string.GENERAL_ACCOUNT_SESSION_EXPIRED_PATH).
                        toLowerCase(Locale.US)) ||
                    currUrl.contains(ResManager.getString(
                        R.string.GENERAL_ACCOUNT_UNKNOWN_ERROR_PATH).
                        toLowerCase(Locale.US)) ||
                    currUrl.contains(ResManager.getString(
                        R.string.GENERAL_ACCOUNT_LOGIN_PREFIX).
                        toLowerCase(Locale.US)) ||
                    currUrl.contains(ResManager.getString(
                        R.string.GENERAL_ACCOUNT_LOGOFF_PATH).
                        toLowerCase(Locale.US)) ||
                    currUrl.contains(ResManager.getString(
                        R.string.GENERAL_ACCOUNT_CHALLENGE_PATH).
                        toLowerCase(Locale.US))) {

                    final Activity currActivity = getActivity();
                    if (currActivity instanceof MainActivity) {
                        ((MainActivity) currActivity).
                            changeLoggedInStatus(false);
                        retval = true;
                    }
                }
                else {
                    //replace the current account screen link
                    final Activity currActivity = getActivity();
                    if (currActivity instanceof MainActivity) {
                        ((MainActivity) currActivity).
                            addAccountFragment(url);
                        retval = true;
                    }
                }
            }
        }

        return retval;
    }

    /**this method is called when a post is re-submitted (nothing is done here)*/
    public void onPostReSubmit() {
        //implementation not required
    }

    //**************************************************************************
    //utility methods
    //**************************************************************************
    /**this method is called to display the account displays (log in or account
     * screens) page*/
    private void changeToAccountsPage()
    {
        if (mViewFlipper != null && mViewFlipper.getChildCount() > 0) {
            mViewFlipper.setDisplayedChild(ACCOUNTS_INDEX);
        }
    }

    /**this method is called to display the blank page*/
    private void changeToBlankPage()
    {
        // BLANK_INDEX is 2, so the flipper needs at least three children before it is used.
        // Without these count guards, setDisplayedChild would be given an index the flipper does
        // not have. The index values do not follow the order of the constant declarations:
        // accounts is 0, login is 1 and blank is 2.
        if (mViewFlipper != null && mViewFlipper.getChildCount() > 2) {
            mViewFlipper.setDisplayedChild(BLANK_INDEX);
        }
    }

    /**this method is called to display the login page*/
    private void changeToLoginPage()
    {
        if (mViewFlipper != null && mViewFlipper.getChildCount() > 1) {
            mViewFlipper.setDisplayedChild(LOGIN_INDEX);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeLoginWebView()
    {
        /*first, get a reference to the container from the view*/
        View parentView = getView();
        if (parentView != null) {
            View tempView = parentView.
                    findViewById(R.id.AccountScreensLoginWebViewLinearLayout);
            if (tempView instanceof LinearLayout) {
                mLoginContentLinearLayout = (LinearLayout) tempView;
            }
            else {
                mLoginContentLinearLayout = null;
            }
        }

        if (mLoginWebView == null) {
            //create the new web view
            final Activity currActivity = getActivity();

            // TDLoginWebView needs a MainActivity. Without one, no login web view is created and
            // nothing is added to the layout.
            if (!(currActivity instanceof MainActivity)) {
                return;
            }

            mLoginWebView = new TDLoginWebView((MainActivity) currActivity,
                    this);

            //set the layout parameters
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLoginWebView.setLayoutParams(params);

            //don't allow over scrolling
            mLoginWebView.setOverScrollMode(LinearLayout.OVER_SCROLL_NEVER);

            //add the touch listener so that the user can interact with the view
            mLoginWebView.setOnTouchListener(new View.OnTouchListener() {
                // Returning false leaves the touch to the web view's own handling. Taking focus on
                // down and up lets the page's input fields receive focus.
                @Override
                public boolean onTouch(View v, MotionEvent m) {
                    if (v != null && m != null) {
                        switch (m.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                //fall through
                            case MotionEvent.ACTION_UP:
                                //ensure the view has focus
                                if (!v.hasFocus()) {
                                    v.requestFocus();
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    return false;
                }});
        }

        //before adding the view, need to determine if it is already associated
        //to a parent (that needs to be removed)
        ViewParent currParent = mLoginWebView.getParent();
        if (currParent instanceof ViewGroup) {
            ((ViewGroup) currParent).removeView(mLoginWebView);
        }

        //add the web view to the content view
        if (mLoginContentLinearLayout != null) {
            mLoginContentLinearLayout.addView(mLoginWebView);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeWebView()
    {
        /*first, get a reference to the container from the view*/
        View parentView = getView();
        if (parentView != null) {
            View tempView = parentView.
                findViewById(R.id.AccountScreensWebViewLinearLayout);
            if (tempView instanceof LinearLayout) {
                mContentLinearLayout = (LinearLayout) tempView;
            }
            else {
                mContentLinearLayout = null;
            }
        }

        if (mWebView == null) {
            //create the new web view
            mWebView = new TDWebView(getActivity());

            //set the layout parameters
            mWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

            //don't allow over scrolling
            mWebView.setOverScrollMode(LinearLayout.OVER_SCROLL_NEVER);

            //add the touch listener so that the user can interact with the view
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent m) {
                        if (v != null && m != null) {
                            switch (m.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    //fall through
                                case MotionEvent.ACTION_UP:
                                    //ensure the view has focus
                                    if (!v.hasFocus()) {
                                        v.requestFocus();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        return false;
                    }});

            //set the standard web settings for the web view
            WebSettings webSettings = mWebView.getSettings();
            // JavaScript is enabled, while zoom, popup windows and multiple windows are turned
            // off, so every link stays in this single view and goes through
            // shouldOverrideUrlLoading.
            webSettings.setBuiltInZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setSupportZoom(false);

            //set the web chrome client to the local client so that we can
            //capture the state of the page when it is loading content
            TDWebChromeClient chromeClient =
                new TDWebChromeClient(this);
            // Both clients report back to this fragment, which drives the progress dialog, the
            // cookie capture, log off detection and link routing.
            mWebView.setWebChromeClient(chromeClient);
            TDWebViewClient webViewClient =
                new TDWebViewClient(this);
            mWebView.setWebViewClient(webViewClient);
        }

        //add the web view to the content view
        if (mContentLinearLayout != null) {
            // This does not detach mWebView from an earlier parent. It relies on onActivityCreated
            // having already done that.
            mContentLinearLayout.addView(mWebView);
        }
    }

    /**this method is called to load the URL into the web view*/
    private void loadUrl()
    {
        if (mWebView != null) {
            // An empty or null URL is never loaded.
            if (mUrl != null &&
                mUrl.length() != 0) {
                mWebView.loadUrl(mUrl);
            }
        }
    }
}
