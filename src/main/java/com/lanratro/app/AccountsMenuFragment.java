/*
 * Shows the accounts menu page. It reports the page to Omniture once per fragment instance, shows
 * the log-off text only while MainActivity says the user is logged in, and hides the header icon
 * on API 11 and above. The text view is found in onActivityCreated, and loggedInStatusChanged then
 * keeps its visibility in step with later status changes.
 */
package com.lanratro.app;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.app.callback.LoggedInStatusChangeListener;
import com.lanratro.utils.Omniture;

public class AccountsMenuFragment extends TDFragment implements LoggedInStatusChangeListener
{

    // Instance variables
    private TextView mLogOffTextView;
    private boolean mTrackPage = true;

    /**
     * Changes that arrive before onActivityCreated has found the text view are dropped here, but
     * that method reads the current status itself.
     */
    @Override
    public void loggedInStatusChanged(boolean newValue)
    {
        if(mLogOffTextView != null)
        {
            if(newValue)
            {
                mLogOffTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                mLogOffTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // mTrackPage starts true and is cleared here, so the page is reported once per instance.
        if(mTrackPage)
        {
            mTrackPage = false;

            Omniture o = Omniture.getInstance();
            if(o != null)
            {
                o.onAccountsPage();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.accounts_menu, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        View parentView = this.getView();
        if(parentView != null)
        {
            // Set references for instance variables
            View view = parentView.findViewById(R.id.AccountsMenuLogOffTextView);
            if(view instanceof TextView)
            {
                mLogOffTextView = (TextView)view;

                boolean isLoggedIn = false;
                Activity activity = getActivity();
                // If the activity is not a MainActivity, visibility is left as the layout defines
                // it.
                if(activity instanceof MainActivity)
                {
                    MainActivity mainActivity = (MainActivity)activity;
                    isLoggedIn = mainActivity.checkLoggedInStatus();

                    if(isLoggedIn)
                    {
                        mLogOffTextView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mLogOffTextView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // On API 11 and above, hide the header icon
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            View parent = getView();
            if(parent != null)
            {
                View view = parent.findViewById(R.id.AccountsMenuHeaderTDImageView);
                if(view instanceof ImageView)
                {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }
}
