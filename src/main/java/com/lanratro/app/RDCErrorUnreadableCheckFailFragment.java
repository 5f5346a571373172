/*
 * Shows the error page for a check that could not be read, and links the phrase "local north
 * lender location" in its body to the locations screen. onCreate sends one page view per fragment
 * instance through Omniture. onActivityCreated sets the log-off view from MainActivity's login
 * status, then replaces the body text with a Spannable that holds a ClickableSpan over the first
 * match. A click reports the link and asks MainActivity to add the locations fragment. Later
 * selections refresh the log-off view, and on HONEYCOMB or later the header image is hidden and
 * the action bar shown.
 */
package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.utils.Omniture;

import java.util.Locale;

/**
 * Fragment that displays the Depositing Error Unreadable Check Failed content
 */
public class RDCErrorUnreadableCheckFailFragment extends TDFragment
        implements OnViewPageChangeListener {

    /**
     * Turned off inside onCreate before reporting, so an instance reports its page only once.
     */
    private boolean mTrackPage = true;
    /**
     * Stays null until onActivityCreated finds the TextView; the selection callback checks for
     * that.
     */
    private TextView mLogOffTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mTrackPage) {
            mTrackPage = false;

            Omniture omniture = Omniture.getInstance();
            if (omniture != null) {
                omniture.onRDCUnreadableCheckFailPage();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // No parent is given, so the view is not attached here; the fragment manager places it.
        return inflater.inflate(R.layout.rdc_error_unreadable_check_fail, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Captured as final by the click handler below, which therefore acts on the activity
        // present when the view was set up.
        final Activity activity = getActivity();

        View view = getView();
        if (view != null) {
            View tmpView = view.findViewById(R.id.RDCErrorUnreadableCheckFailLogOffTextView);
            if (tmpView instanceof TextView) {
                mLogOffTextView = (TextView) tmpView;
                // For a host that is not a MainActivity, the cached view keeps its layout
                // visibility.
                if (activity instanceof MainActivity) {
                    boolean isLoggedIn = ((MainActivity) activity).checkLoggedInStatus();
                    if (isLoggedIn) {
                        mLogOffTextView.setVisibility(View.VISIBLE);
                    } else {
                        mLogOffTextView.setVisibility(View.GONE);
                    }
                }
            }
                        
            // The body link is processed whether or not a log-off view was found.
            tmpView = view.findViewById(R.id.RDCErrorUnreadableCheckFailBodyTextView);
            
            if (tmpView instanceof TextView) {
                TextView bodyTextView = (TextView) tmpView;

                CharSequence sequence = bodyTextView.getText();
                if (sequence != null) {
                    // Only the characters are copied; any styling on the original body text is not
                    // carried into the new Spannable that setText installs.
                    String text = sequence.toString();
                    Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
                    // Empty text skips link building and leaves the body unchanged.
                    if (text.length() > 0) {
                        Spannable spannable = spannableFactory.newSpannable(text);
                        if (spannable != null) {
                            
                            // Only the first case-insensitive occurrence is linked; unlike the
                            // ineligible-check page there is no second search.
                            String searchString = "local north lender location";
                            int index;
                            // Lowercasing the text makes the match case-insensitive, and the
                            // offsets are applied to the original text. With no match, nothing
                            // below runs and the body stays plain.
                            if ((index = text.toLowerCase(Locale.US).indexOf(
                                        searchString)) >= 0) {
                                
                                ClickableSpan clickableSpan = new ClickableSpan() {

                                    @Override
                                    public void onClick(View widget) {

                                        // With no activity captured, a click does nothing at all,
                                        // not even the report.
                                        if (activity != null) {
                                            Omniture omniture = Omniture.getInstance();
                                            if (omniture != null) {
                                                omniture.onRDCUnreadableCheckFailPageLocationsLink();
                                            }

                                            // Any other host type gets the report but no
                                            // navigation.
                                            if (activity instanceof MainActivity) {
                                                ((MainActivity) activity).addLocationsFragment();
                                            }
                                        }
                                    }
                                };

                                // "local north lender location" is 27 characters. In "Visit a
                                // local North Lender location." the match starts at 8, so the span
                                // covers 8 to 35, with the end exclusive.
                                int end = index + searchString.length();

                                // The start is inclusive and the end exclusive, so text inserted
                                // at the end would not become part of the link.
                                spannable.setSpan(clickableSpan, index, end,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                bodyTextView.setText(spannable);
                                // Without LinkMovementMethod the TextView would not pass taps to
                                // the ClickableSpan.
                                bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the header image on each resume, but only on HONEYCOMB or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            View view = getView();
            if (view != null) {
                View tdLogo = view
                        .findViewById(R.id.RDCErrorUnreadableCheckFailHeaderTDImageView);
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
     * The NewApi warning for getActionBar is suppressed; the HONEYCOMB check keeps the call off
     * older devices.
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

        // Left false when there is no MainActivity host, so the log-off view is hidden in that
        // case.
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
