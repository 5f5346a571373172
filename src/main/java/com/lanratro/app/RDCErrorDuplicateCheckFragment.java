/*
 * Shows a fixed error page from a layout, with a log-off text view whose visibility follows the
 * login status that MainActivity reports. onCreate reports one page view through the Omniture
 * singleton. onActivityCreated then caches the log-off view and sets it, and onFragmentSelected
 * sets it again each time the page is selected, because login status can change between
 * selections. onResume and onFragmentMovedToTop only act on HONEYCOMB or later, where they hide
 * the header image and show the action bar.
 */
package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.utils.Omniture;

/**
 * Fragment that displays the Depositing Error Duplicate Check content
 */
public class RDCErrorDuplicateCheckFragment extends TDFragment
        implements OnViewPageChangeListener {

    /**
     * Cleared in onCreate before the report is sent, so each fragment instance sends its page view
     * at most once.
     */
    private boolean mTrackPage = true;
    /**
     * Null until onActivityCreated finds a TextView under the log-off id, and while it is null
     * onFragmentSelected changes nothing.
     */
    private TextView mLogOffTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mTrackPage) {
            mTrackPage = false;

            Omniture omniture = Omniture.getInstance();
            // getInstance may return null, and then no page view is sent.
            if (omniture != null) {
                omniture.onRDCDuplicateCheckPage();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The layout is inflated without a parent and is not attached here; the fragment manager
        // adds the returned view to the container.
        return inflater.inflate(R.layout.rdc_error_duplicate_check, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity mainActivity = getActivity();
        View view = getView();
        if (view != null) {
            View tmpView = view.findViewById(R.id.RDCErrorDuplicateCheckLogOffTextView);
            if (tmpView instanceof TextView) {
                mLogOffTextView = (TextView) tmpView;
                // If the host is not a MainActivity, the view is still cached but keeps the
                // visibility set in the layout.
                if (mainActivity instanceof MainActivity) {
                    boolean isLoggedIn = ((MainActivity) mainActivity).checkLoggedInStatus();
                    if (isLoggedIn) {
                        mLogOffTextView.setVisibility(View.VISIBLE);
                    } else {
                        mLogOffTextView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Below HONEYCOMB the header image stays as laid out; from HONEYCOMB on it is hidden again
        // on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            View view = getView();
            if (view != null) {
                View tdLogo = view.findViewById(R.id.RDCErrorDuplicateCheckHeaderTDImageView);
                if (tdLogo instanceof ImageView) {
                    tdLogo.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFragmentMoving() {
        // Do nothing
    }

    @Override
    public void onFragmentMovedOffTop() {
        // Do nothing
    }

    /**
     * NewApi is suppressed because getActionBar needs HONEYCOMB; the SDK check below keeps that
     * call off older devices.
     */
    @SuppressLint("NewApi")
    @Override
    public void onFragmentMovedToTop() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Activity activity = getActivity();
            if (activity != null) {

                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {

                    // If the actionBar is not showing we should show the action bar
                    if (!actionBar.isShowing()) {
                        actionBar.show();
                    }
                }
            }
        }
    }

    @Override
    public void onFragmentSelected() {
        Activity mainActivity = getActivity();

        // Starts false, so a host that is not a MainActivity, or a null activity after detach,
        // hides the log-off view here, while onActivityCreated would leave it unchanged.
        boolean isLoggedIn = false;

        if (mainActivity instanceof MainActivity) {
            isLoggedIn = ((MainActivity) mainActivity).checkLoggedInStatus();
        }

        if (mLogOffTextView != null) {
            if (isLoggedIn) {
                mLogOffTextView.setVisibility(View.VISIBLE);
            } else {
                mLogOffTextView.setVisibility(View.GONE);
            }
        }
    }
}
