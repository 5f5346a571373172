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
 * Fragment that displays the menu options for sharing the app with a friend.
 */
public class ShareAppWithAFriendFragment extends TDFragment 
{
	private boolean mTrackPage = true;
	
	/**
	 * Initialize fragment.
	 * @param savedInstanceState saved bundle containing fragment information
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The flag keeps the page-view event to once per fragment instance.
		if (mTrackPage)
		{
			mTrackPage = false;
			
			Omniture omniture = Omniture.getInstance();
			if (omniture != null)
			{
				omniture.onShareAppWithAFriendPage();
			}
		}
	}
	
	/**
	 * Inflate the view for this fragment.
	 * @return the view for this fragment
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.share_app_with_a_friend_menu, null);
	}
	
	/**
	 * Hide the app logo image on devices running API 11 or higher.
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		// On API 11 and above the logo image is hidden. Below that it stays visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			View view = getView();
			if (view != null)
			{
				View currView = view.findViewById(R.id.ShareAppWithAFriendTDImageView);
				if (currView instanceof ImageView)
				{
					currView.setVisibility(View.GONE);
				}
			}
		}
	}
}
