/*
 * Main menu screen that shows a log-off text only while MainActivity reports a logged-in user. The
 * text is refreshed when the view is built, each time the fragment moves back to the top, and
 * whenever loggedInStatusChanged is called. On moving to the top it also re-shows a hidden action
 * bar on API 11 and later. A page view is reported once in onCreate, and the locations button is
 * registered for a context menu.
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
import android.widget.Button;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.app.callback.LoggedInStatusChangeListener;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.utils.Omniture;

public class MainMenuFragment extends TDFragment implements LoggedInStatusChangeListener, OnViewPageChangeListener{

	private boolean mTrackPage = true;
	/**
	 * Found in onActivityCreated; until then it is null and loggedInStatusChanged does nothing.
	 */
	private TextView mLoggedOffTextView;
	
	@Override public void loggedInStatusChanged(boolean loggedIn){
		
		if(mLoggedOffTextView != null){
			// A logged-in state makes the log-off text visible; logged out hides it with GONE so
			// it takes no space.
			if(loggedIn == true){
				mLoggedOffTextView.setVisibility(View.VISIBLE);
			}else{
				mLoggedOffTextView.setVisibility(View.GONE);
			}
		}
	}
	@Override public void onFragmentMoving(){
		//no-op
	}
	@Override
	public void onFragmentMovedOffTop(){
		//no-op
	}
	@SuppressLint("NewApi")
	@Override public void onFragmentMovedToTop(){
		
		// getActionBar exists only from Honeycomb (API 11), so the call is guarded at run time.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			Activity activity = getActivity();
			if(activity != null){
				ActionBar actionBar = activity.getActionBar();
				if(actionBar != null){
					if(actionBar.isShowing() == false){
						actionBar.show();
					}
				}
			}
		}
		// Login state is read again from MainActivity and fed through loggedInStatusChanged; under
		// any other host the text is left unchanged.
		Activity activity = getActivity();
		if(activity instanceof MainActivity){
			boolean checkLogin = ((MainActivity)activity).checkLoggedInStatus();
			loggedInStatusChanged(checkLogin);
		}
	}
	@Override public void onFragmentSelected(){
		//no-op
	}
	@Override public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(mTrackPage == true){
			mTrackPage = false;
			Omniture omniture = Omniture.getInstance();
			if(omniture != null){
				omniture.onMainPage();
			}
		}
	}
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View inflated = inflater.inflate(R.layout.main_menu, null);
		
		return inflated;
	}
	@Override public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		View view = getView();
		if(view != null){
			View child = view.findViewById(R.id.MainMenuLogOffTextView);
			if(child instanceof TextView){
				mLoggedOffTextView = (TextView)child;
				Activity activity = getActivity();
				if(activity instanceof MainActivity){
					// Applies the same visible/GONE rule as loggedInStatusChanged, inline.
					boolean loggedInStatus = ((MainActivity)activity).checkLoggedInStatus();
					if(loggedInStatus == true){
						mLoggedOffTextView.setVisibility(View.VISIBLE);
					}else{
						mLoggedOffTextView.setVisibility(View.GONE);
					}
				}
			}
			child = view.findViewById(R.id.MainMenuLocationsButton);
			if(child instanceof Button){
				// Registering makes a long press on the locations button open this fragment's
				// context menu.
				registerForContextMenu(child);
			}
		}
	}
}
