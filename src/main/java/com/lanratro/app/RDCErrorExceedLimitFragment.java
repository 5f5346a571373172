/*
 * Shows the exceed-limit error page, inflated from its layout, with a log-off text view shown or
 * hidden to match MainActivity's login status. onCreate sends one page view through Omniture for
 * each fragment instance. onActivityCreated finds and stores the log-off view and sets it, and
 * onFragmentSelected repeats that check whenever the page becomes the selected one. On HONEYCOMB
 * or later, onResume hides the header image and onFragmentMovedToTop makes sure the action bar is
 * showing.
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
 * Fragment that displays the Depositing Error Exceeding Limit content
 */
public class RDCErrorExceedLimitFragment extends TDFragment
        implements OnViewPageChangeListener {

    /**
     * Set to false just before the report, so a page view is sent only once for each instance.
     */
    private boolean mTrackPage = true;
    /**
     * Filled in onActivityCreated only when the found view is a TextView; until then the selection
     * callback skips the update.
     */
    private TextView mLogOffTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mTrackPage) {
            mTrackPage = false;

            Omniture omniture = Omniture.getInstance();
            // A null singleton skips the report quietly.
            if (omniture != null) {
                omniture.onRDCExceedLimitPage();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with no parent and not attached; the returned view is placed in the container
        // by the fragment manager.
        return inflater.inflate(R.layout.rdc_error_exceed_limit, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity mainActivity = getActivity();
        View view = getView();
        if (view != null) {
            View tmpView = view.findViewById(R.id.RDCErrorExceedLimitLogOffTextView);
            if (tmpView instanceof TextView) {
                mLogOffTextView = (TextView) tmpView;
                // For any other host type the cached view keeps its layout visibility.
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

        // The header image is hidden only on HONEYCOMB or later, and this runs on each resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            View view = getView();
            if (view != null) {
                View tdLogo = view.findViewById(R.id.RDCErrorExceedLimitHeaderTDImageView);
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
     * The lint warning for getActionBar, which needs HONEYCOMB, is suppressed; the runtime SDK
     * check guards the call.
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

        // Stays false when the activity is null or not a MainActivity, so then the view is hidden
        // rather than left as it was.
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
