/*
 * Shows the tools menu layout and reports one page view to Omniture per fragment instance. Once
 * the activity exists, it registers the locations button for a context menu. On API 11 and later
 * it hides the header image each time the fragment resumes.
 */
package com.lanratro.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lanratro.R;
import com.lanratro.utils.Omniture;

public class ToolsMenuFragment extends TDFragment {
  
  private boolean mTrackPage = true;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // mTrackPage starts true and is cleared on the first pass, so this instance reports the page
    // at most once even if onCreate runs again.
    if (mTrackPage == true) {
      mTrackPage = false;
      Omniture omniture = Omniture.getInstance();
      if (omniture != null) {
        omniture.onToolsMenuPage();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.tools_menu, null);

    return (v);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    View view = getView();
    if (view != null) {
      // Done here rather than in onCreateView because getView is non-null only after onCreateView
      // has returned the inflated layout.
      view = view.findViewById(R.id.ToolsMenuLocationsButton);
      if (view instanceof Button) {
        registerForContextMenu((Button) view);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Hidden again on every resume, so the header image stays gone on API 11 and later.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
      View view = getView();
      if (view != null) {
        view = view.findViewById(R.id.ToolsMenuHeaderTDImageView);
        if (view instanceof ImageView) {
          view.setVisibility(View.GONE);
        }
      }
    }
  }

}
