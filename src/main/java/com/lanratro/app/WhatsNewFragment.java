/*
 * Shows the what's-new layout and reports one page view to Omniture per fragment instance. On API
 * 11 and later it hides the header image each time the fragment resumes.
 */
package com.lanratro.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanratro.R;
import com.lanratro.utils.Omniture;

public class WhatsNewFragment extends TDFragment {
  
  private boolean mTrackPage = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // mTrackPage starts true and is cleared here, so this instance reports at most one page view
    // even if onCreate runs again.
    if (mTrackPage == true) {
      mTrackPage = false;
      Omniture omniture = Omniture.getInstance();
      if (omniture != null) {
        omniture.onWhatsNewPage();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.whats_new, null);

    return (v);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Repeated on every resume, so the header image stays hidden on API 11 and later.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
      View view = getView();
      if (view != null) {
        view = view.findViewById(R.id.WhatsNewHeaderTDImageView);
        if (view instanceof ImageView) {
          view.setVisibility(View.GONE);
        }
      }
    }
  }

}
