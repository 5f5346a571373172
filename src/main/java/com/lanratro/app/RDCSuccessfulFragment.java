/*
 * Shows the confirmation screen for a finished remote check deposit. onCreate sends a page-view
 * analytics event once and reads an index from the arguments. onActivityCreated then uses that
 * index to get a RemoteDepositData from MainActivity and fills in the date, amount and account
 * fields. The fragment keeps only the index, so MainActivity must still hold that entry when the
 * view is built. The log-off label follows the login state: it is set here and refreshed when the
 * page is selected.
 */
package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.data.AccountData;
import com.lanratro.data.RemoteDepositData;
import com.lanratro.utils.Omniture;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class RDCSuccessfulFragment - Fragment that displays the RDC successful results.
 */
public class RDCSuccessfulFragment extends TDFragment implements OnViewPageChangeListener {
    
    /**
     * Argument key for an int index into the deposit data held by MainActivity, not for the
     * deposit itself.
     */
    public static final String DATA_INDEX_KEY = "com.lanratro.app.RDCSuccessfulFragment.Data";
    
    
    private static final String DATE_FORMAT = "MM/dd/yyyy h:mm a";
    
    /**
     * Cleared after the first analytics report, so each fragment instance sends the page event at
     * most once even if onCreate runs again.
     */
    private boolean mTrackPage = true; 
    private TextView mLogOffTextView;
    private int mDataIndex;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (mTrackPage) {
            mTrackPage = false;
            
            Omniture omniture = Omniture.getInstance();
            if (omniture != null) {
                omniture.onRDCSuccessfulPage();
            }
        }
        
        // Get the arguments
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        
        // Defaults to -1 when the argument is absent. onActivityCreated skips every deposit field
        // for a negative index, so those views keep their layout defaults.
        mDataIndex = bundle.getInt(DATA_INDEX_KEY, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.rdc_successful, null);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        View rootView = getView();
        
        // All view setup needs a MainActivity host. Under any other host the view stays as
        // inflated, and mLogOffTextView stays null, so onFragmentSelected changes nothing.
        if (getActivity() instanceof MainActivity) {
            // Get the main activity
            MainActivity mainActivity = (MainActivity) getActivity();
            
            if (rootView != null) {
                // Get the log off text view
                View child = rootView.findViewById(R.id.RDCSuccessfulLogOffTextView);
                
                if (child instanceof TextView) {
                    TextView logOffTextView = (TextView) child;
                    
                    // Kept so onFragmentSelected can update visibility later, without looking the
                    // view up again.
                    mLogOffTextView = logOffTextView;
                    
                    // Set the log off text view based on the login state
                    boolean bLoggedIn = mainActivity.checkLoggedInStatus();
                    if (bLoggedIn) {
                        logOffTextView.setVisibility(View.VISIBLE);
                    } else {
                        logOffTextView.setVisibility(View.GONE);
                    }
                }
                
                if (mDataIndex >= 0) {
                    // A null result leaves the date, amount and account views unchanged.
                    RemoteDepositData data = mainActivity.getRDCDataAtIndex(mDataIndex);

                    if (data != null) {
                        long dateLong = data.getTimeStamp();
                        Calendar cal = Calendar.getInstance();
                        if (cal != null) {
                            // The millisecond timestamp first takes the device's default time
                            // zone. The loop below may replace it.
                            cal.setTimeInMillis(dateLong);

                            // TODO: Does the implementation below make any
                            // sense?
                            // Shouldn't the processing time be tied to the
                            // timezone
                            // where the check was deposited?

                            String[] availableTimeZoneIDstrs = TimeZone
                                    .getAvailableIDs();
                            if (availableTimeZoneIDstrs != null) {
                                // Every matching ID overwrites the calendar's zone, so the last of
                                // the three IDs in the platform's list order wins. If none is
                                // available, the device default stays.
                                for (String strZone : availableTimeZoneIDstrs) {
                                    if (strZone != null) {
                                        if (strZone
                                                .equalsIgnoreCase("EST5EDT")) {
                                            cal.setTimeZone(TimeZone
                                                    .getTimeZone(strZone));
                                        } else if (strZone
                                                .equalsIgnoreCase("America/New_York")) {
                                            cal.setTimeZone(TimeZone
                                                    .getTimeZone(strZone));
                                        } else if (strZone
                                                .equalsIgnoreCase("EST")) {
                                            cal.setTimeZone(TimeZone
                                                    .getTimeZone(strZone));
                                        }
                                    }
                                }
                            }

                            // h is a 12-hour hour without padding and a is the AM/PM marker, so
                            // 14:05 on the calendar shows as 2:05 PM after the MM/dd/yyyy date.
                            CharSequence csDate = DateFormat.format(DATE_FORMAT,
                                    cal);
                            
                            // set the date/time
                            View dateTimeChild = rootView.findViewById(R.id.RDCSuccessfulDateTimeTextView);
                            
                            if (dateTimeChild instanceof TextView){
                                ((TextView)dateTimeChild).setText(csDate);
                            }
                            
                            
                            // Amount - use the currency format
                            NumberFormat format = NumberFormat
                                    .getCurrencyInstance(Locale.US);
                            // Always formatted as US currency, whatever the device locale. For
                            // example, an amount of 1234.5 becomes "$1,234.50".
                            String strAmount = format.format(data.getAmount());
                            
                            // Set the amount
                            View amountChild = rootView.findViewById(R.id.RDCSuccessfulAmountTextView);
                            if (amountChild instanceof TextView) {
                                ((TextView) amountChild)
                                        .setText(strAmount);
                            }

                            // Set the Account
                            View accountChild = rootView.findViewById(R.id.RDCSuccessfulAccountTextView);
                            
                            AccountData accountData = data.getAccount();
                            if (accountData != null) {
                                // Account name and partial number go on two lines. The account
                                // view is left unset when the deposit has no account.
                                String account = accountData.getAccountName() + "\n" + accountData.getAccountPartialNumber();
                                if (accountChild instanceof TextView) {
                                    ((TextView) accountChild)
                                            .setText(account);
                                }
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
        
        // Below Honeycomb the header image stays visible. This runs on every resume, not only on
        // the first display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View rootView = getView();
            if (rootView != null) {
                View child = rootView.findViewById(R.id.RDCSuccessfulHeaderTDImageView);
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onFragmentMoving() {
        // This fragment does not need to do anything
    }

    /** {@inheritDoc} */
    @Override
    public void onFragmentMovedOffTop() {
        // This fragment does not need to do anything
    }

    /** {@inheritDoc} */
    @SuppressLint("NewApi")
    @Override
    public void onFragmentMovedToTop() {
        // Activity.getActionBar exists only from Honeycomb on. This runtime check is what the
        // NewApi suppression depends on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If the user moved back to this page...make sure that the action bar is showing
            Activity activity = getActivity();
            if (activity != null) {
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    boolean status = actionBar.isShowing();
                    if (!status) {
                        actionBar.show();
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onFragmentSelected() {
        // Determine if the user is logged in
        Activity activity = getActivity();
        
        // Treated as logged out when the host is not MainActivity, which hides the log-off label.
        boolean status = false;
        if (activity instanceof MainActivity) {
            status = ((MainActivity) activity).checkLoggedInStatus();
        }
        
        if (mLogOffTextView != null) {
            if (status) {
                mLogOffTextView.setVisibility(View.VISIBLE);
            } else {
                mLogOffTextView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * processDepositCheckButton: Button used to forward to the check deposit
     */
    public void processDepositCheckButton() {
        // Hands control to MainActivity's addCheckAmount with -1 and false to begin another
        // deposit. Under any other host this does nothing.
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).addCheckAmount(-1, false);
        }
    }
}
