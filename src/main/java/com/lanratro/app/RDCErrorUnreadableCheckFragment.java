/*
 * Shows the unreadable-check error page and lets the user retake a front picture for the item
 * whose index arrives in the fragment arguments. onCreate sends the page view once per instance
 * and reads that index under DATA_INDEX_KEY, and processRetakeButtonPress later passes it to
 * MainActivity's addTakeFrontPicture. Like the other error pages, the log-off view follows
 * MainActivity's login status, first in onActivityCreated and then on each onFragmentSelected. On
 * HONEYCOMB or later the header image is hidden on resume and the action bar is shown when the
 * page reaches the top.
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
 * Fragment that displays the Depositing Error Unreadable Check content
 */
public class RDCErrorUnreadableCheckFragment extends TDFragment
        implements OnViewPageChangeListener {

    /**
     * Argument key for the index; the int must be in the fragment arguments before onCreate runs,
     * because it is read only there.
     */
    public static final String DATA_INDEX_KEY =
        "com.lanratro.app.RDCErrorUnreadableCheckFragment.DataIndex";

    /**
     * Cleared before the report, so each instance sends its page view at most once.
     */
    private boolean mTrackPage = true;
    /**
     * -1 when the arguments lack the key, and Java's default of 0 until onCreate has run.
     */
    private int mDataIndex;
    private TextView mLogOffTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mTrackPage) {
            mTrackPage = false;

            Omniture omniture = Omniture.getInstance();
            if (omniture != null) {
                omniture.onRDCUnreadableCheckPage();
            }
        }

        // Missing arguments are replaced by an empty Bundle, so the lookup below falls back to -1
        // with no separate null branch.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        mDataIndex = bundle.getInt(DATA_INDEX_KEY, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.rdc_error_unreadable_check, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();

        View view = getView();
        if (view != null) {
            View tmpView = view.findViewById(R.id.RDCErrorUnreadableCheckLogOffTextView);
            if (tmpView instanceof TextView) {
                mLogOffTextView = (TextView) tmpView;
                // If the host is not a MainActivity, the cached view keeps the visibility from the
                // layout.
                if (activity instanceof MainActivity) {
                    boolean isLoggedIn = ((MainActivity) activity).checkLoggedInStatus();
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

        // The header image is hidden on every resume from HONEYCOMB on; older devices keep it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            View view = getView();
            if (view != null) {
                View tdLogo = view.findViewById(R.id.RDCErrorUnreadableCheckHeaderTDImageView);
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
     * getActionBar needs HONEYCOMB, so lint's NewApi check is suppressed and the SDK test below
     * guards the call.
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

        // Stays false without a MainActivity host, which hides the log-off view instead of leaving
        // it unchanged.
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

    /**
     * Passes mDataIndex unchanged, so a missing argument sends -1, and a call before onCreate
     * sends 0. When the host is not a MainActivity, or the fragment is detached, nothing happens.
     */
    public void processRetakeButtonPress() {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).addTakeFrontPicture(mDataIndex, false, true);
        }
    }
}
