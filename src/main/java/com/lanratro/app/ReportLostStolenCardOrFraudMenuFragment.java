/*
 * Shows the menu for reporting a lost or stolen card or fraud. It inflates a fixed layout and
 * sends one page-view analytics event per fragment instance when it is created. On Honeycomb and
 * later it hides the header image each time it resumes.
 */
package com.lanratro.app;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanratro.R;
import com.lanratro.utils.Omniture;

/**
 * Class ReportLostStolenCardOrFraudMenuFragment - Fragment for "Report Lost Stolen Card Or Fraud" menu.
 */
public class ReportLostStolenCardOrFraudMenuFragment extends TDFragment {
    
    private boolean mTrackPage = true; 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag starts true and is cleared on first use, so a repeated onCreate on this
        // instance does not report the page again.
        if (mTrackPage) {
            mTrackPage = false;
            Omniture omniture = Omniture.getInstance();
            if (omniture != null) {
                omniture.onReportLostStolenCardOrFraudPage();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.report_lost_stolen_card_or_fraud_menu, null);
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // On older platforms the header image stays visible. It is also left as is if the view or
        // child lookup fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View rootView = getView();
            if (rootView != null) {
                // Find the TD image view
                View child = rootView
                        .findViewById(R.id.ReportLostStolenCardOrFraudMenuHeaderTDImageView);
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    
                    // Hide the TD header image
                    imageView.setVisibility(View.GONE);
                }
            }

        }
    }
    
}
