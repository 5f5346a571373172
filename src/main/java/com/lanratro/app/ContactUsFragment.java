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
 * Contact us page. The page is tracked once per instance, and the header image is hidden on API 11
 * and later.
 */
public class ContactUsFragment extends TDFragment {
  // flag to track page
  private boolean mTrackPage = true;

  /**
   * mTrackPage belongs to the instance, so the contact us page is reported at most once per
   * fragment object.
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // check track page boolean
	  if (mTrackPage) {
		  // force false
  		  mTrackPage = false;
  		  // get omniture instance
		  Omniture tempInstance = Omniture.getInstance();
		  // check instance
		  if (tempInstance != null) {
			  // track page
			  tempInstance.onContactUsPage();
		  }
	  }
  }
  
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	  View tempReturnValue = null;
	  // get view from the layout file
	  tempReturnValue = inflater.inflate(R.layout.contact_us_menu, null);
	  // return value
  	  return tempReturnValue;
  }

  @Override
  public void onResume() {
	  super.onResume();
	  // check build
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		  // get base view
		  View tempView = getView();
		  // check base view
		  if (tempView != null) {
			  // On API 11 and later the header image is hidden, as the other pages do on those
			  // versions.
			  View tempTextView = tempView.findViewById(R.id.ContactUsMenuHeaderTDImageView);
			  // check image view
			  if (tempTextView instanceof ImageView) {
				  // hide image
				  tempTextView.setVisibility(View.GONE);
			  }
		  }
	  }
  }
}
