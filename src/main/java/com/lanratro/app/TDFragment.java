package com.lanratro.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base class for all TD application fragments.
 */
public class TDFragment extends Fragment
{
	/** Key to search for fragment index in a bundle */
	public static final String TDFragmentIndexKey = "com.lanratro.TDFragment.IndexKey";
	
	/**
	 * Initialize the fragment.
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Subclasses inherit retention, so fields like mTrackPage survive configuration changes
		// without onCreate running again.
		super.onCreate(savedInstanceState);
		
		// retain fragment instance across configuration changes
		setRetainInstance(true);
	}
}
