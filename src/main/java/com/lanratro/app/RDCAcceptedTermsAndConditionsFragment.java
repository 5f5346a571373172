/*
 * Static screen that reports the enrollment-success page view once in onCreate and hides its
 * header image on API 11 and later. Its deposit-check action asks MainActivity to add a check
 * amount step, passing -1 and false, and does nothing under any other host activity or when
 * detached.
 */
package com.lanratro.app;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanratro.R;
import com.lanratro.utils.Omniture;

public class RDCAcceptedTermsAndConditionsFragment extends TDFragment{

	/**
	 * Cleared before the tracking call, so the page view is reported at most once per fragment
	 * instance.
	 */
	private boolean mTrackPage = true;
	
	@Override public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		if(mTrackPage == true){
			mTrackPage = false;
			Omniture omniture = Omniture.getInstance();
			if(omniture != null){
				omniture.onRDCEnrollmentSuccessfulPage();
			}
		}
	}
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View inflated = inflater.inflate(R.layout.rdc_accepted_terms_and_conditions, null);
		return inflated;
	}
	@Override public void onResume(){
		super.onResume();
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			View parentView = getView();
			if(parentView != null){
				View child = parentView.findViewById(R.id.RDCAcceptedTermsAndConditionsTDImageView);
				if(child instanceof ImageView){
					child.setVisibility(View.GONE);
				}
			}
		}
	}
	public void processDepositCheckButton(){
		
		Activity activity = getActivity();
		if(activity instanceof MainActivity){
			((MainActivity)activity).addCheckAmount(-1, false);
		}
	}
}
