/*
 * Shows the ineligible-check error page and turns a phrase in its body text into a link that opens
 * the locations screen. onCreate reports the page view once per instance. onActivityCreated sets
 * the log-off view from MainActivity's login status, then rebuilds the body text as a Spannable
 * with a ClickableSpan over the chosen phrase. A click reports the link through Omniture and asks
 * MainActivity to add the locations fragment. onFragmentSelected refreshes the log-off view on
 * later selections, while onResume and onFragmentMovedToTop hide the header image and show the
 * action bar on HONEYCOMB or later.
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
 * Fragment that displays the Depositing Error Ineligible Check content
 */
public class RDCErrorIneligibleCheckFragment extends TDFragment
        implements OnViewPageChangeListener {

    /**
     * Cleared before reporting, so each fragment instance sends its page view at most once.
     */
    private boolean mTrackPage = true;
    /**
     * Assigned only in onActivityCreated; before that, onFragmentSelected leaves visibility alone.
     */
    private TextView mLogOffTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mTrackPage) {
            mTrackPage = false;

            Omniture omniture = Omniture.getInstance();
            if (omniture != null) {
                omniture.onRDCIneligibleCheckPage();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.rdc_error_ineligible_check, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Final so the ClickableSpan below can capture it. The click handler uses this activity,
        // not whatever getActivity would return at click time.
        final Activity activity = getActivity();
        View view = getView();
        if (view != null) {
            View tmpView = view.findViewById(R.id.RDCErrorIneligibleCheckLogOffTextView);
            if (tmpView instanceof TextView) {
                mLogOffTextView = (TextView) tmpView;
                // A host that is not a MainActivity leaves the log-off view at its layout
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
            
            // The body link is handled apart from the log-off view, so a missing log-off view does
            // not prevent it.
            tmpView = view.findViewById(R.id.RDCErrorIneligibleCheckBodyTextView);
            
            if (tmpView instanceof TextView) {
                TextView bodyTextView = (TextView) tmpView;

                CharSequence sequence = bodyTextView.getText();
                if (sequence != null) {
                    // toString keeps only the characters, so the Spannable built from it starts
                    // with no spans, and setText below replaces the body with this plain copy plus
                    // the link.
                    String text = sequence.toString();
                    Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
                    // Empty body text is left as it is, with no link.
                    if (text.length() > 0) {
                        Spannable spannable = spannableFactory.newSpannable(text);
                        if (spannable != null) {
                            
                            String searchString = "north lender";
                            int index;
                            // The search is case-insensitive because the text is lowercased and
                            // the search string is already lowercase; the offsets found are
                            // applied to the original mixed-case text. With no match, the body
                            // keeps its text and no movement method is set.
                            if ((index = text.toLowerCase(Locale.US).indexOf(
                                        searchString)) >= 0) {
                                
                                /*
                                 * The first instance of "north lender" is not a link, so check to
                                 * see if there is another one
                                 */
                                if ((index + 1) < text.length()) {
                                    // Searching again from index + 1 picks the second "north
                                    // lender" as the link. If there is none, the first one is used.
                                    // For "North Lender or North Lender", the first match is at 0,
                                    // the second at 16, and the span covers 16 to 28.
                                    String tmpText = text.toLowerCase(Locale.US);
                                    int index2 = tmpText.indexOf(searchString, index + 1);
                                    if (index2 >= 0) {
                                        index = index2;
                                    }
                                }
                                
                                // Created only after a phrase has been found to attach it to.
                                ClickableSpan clickableSpan = new ClickableSpan() {

                                    @Override
                                    public void onClick(View widget) {

                                        // A null activity, meaning there was no host when
                                        // onActivityCreated ran, makes the click do nothing.
                                        if (activity != null) {
                                            Omniture omniture = Omniture.getInstance();
                                            if (omniture != null) {
                                                // The click is reported before navigation, so it is
                                                // logged even when the host is not a MainActivity
                                                // and no fragment is added.
                                                omniture.onRDCIneligibleCheckPageLocationsLink();
                                            }

                                            if (activity instanceof MainActivity) {
                                                ((MainActivity) activity).addLocationsFragment();
                                            }
                                        }
                                    }
                                };

                                // The end is exclusive. "north lender" is 12 characters, so a
                                // match at 16 ends at 28.
                                int end = index + searchString.length();

                                // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start join
                                // the link but not text inserted at the end; since the body is not
                                // edited later, in practice it only fixes the range.
                                spannable.setSpan(clickableSpan, index, end,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                bodyTextView.setText(spannable);
                                // A ClickableSpan receives taps only when the TextView uses
                                // LinkMovementMethod; without this, the phrase shows link styling
                                // but clicking does nothing.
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

        // On HONEYCOMB or later the header image is hidden on each resume; older devices keep it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            View view = getView();
            if (view != null) {
                View tdLogo = view.findViewById(R.id.RDCErrorIneligibleCheckHeaderTDImageView);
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
     * getActionBar needs HONEYCOMB, so the NewApi lint warning is suppressed and the version check
     * guards the call at run time.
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

        // Remains false for a null or non-MainActivity host, which hides the log-off view.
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
