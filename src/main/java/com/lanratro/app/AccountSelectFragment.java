/*
 * Lets the user pick which account a remote deposit goes into. The account list comes from the
 * RDCWebCallUtils singleton and is drawn as one inflated table row per account, each with its own
 * radio button. Because those buttons sit in separate rows, accountIndexClicked unchecks the
 * others by hand and records the choice in mSelectedAccount. The deposit itself lives in
 * MainActivity, found by the index passed in the arguments, and the continue handler writes the
 * chosen account into it before asking the activity for the review step. Once that deposit reports
 * complete, the cancel and continue buttons stop taking clicks, and the log-off text follows
 * MainActivity's logged-in status each time the fragment is set up or selected.
 */
package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.app.callback.RDCCompleteListener;
import com.lanratro.data.AccountData;
import com.lanratro.data.RemoteDepositData;
import com.lanratro.utils.Omniture;
import com.lanratro.utils.RDCWebCallUtils;

import java.util.ArrayList;

public class AccountSelectFragment extends TDFragment implements OnViewPageChangeListener, RDCCompleteListener
{

    /**
     * Read in onCreate with a default of -1, and every deposit lookup in this class is skipped
     * while the index is negative.
     */
    public static final String DATA_INDEX_KEY = "com.lanratro.app.AccountSelectFragment.DataIndex";  // int referring to the index that we can find in an array of RemoteDepositsData

    // Instance variables
    private TextView mLogOffTextView;
    private Button mContinueButton;
    private Button mCancelButton;
    private TableLayout mTableLayout;
    /**
     * Kept index-aligned with mAccounts, so a radio button's position is also its account's
     * position; accountIndexClicked checks an index against the sizes of both lists.
     */
    private ArrayList<TableRow> mAccountsTableRows;
    private ArrayList<AccountData> mAccounts;
    private int mDataIndex;
    /**
     * Null until a radio button is checked; while it is null, processContinueButtonClick only
     * shows the choose-an-account popup.
     */
    private AccountData mSelectedAccount;
    /**
     * Cleared on the first onCreate, so the select-account page is reported once per fragment
     * instance.
     */
    private boolean mTrackPage = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(mTrackPage)
        {
            mTrackPage = false;

            Omniture o = Omniture.getInstance();
            if(o != null)
            {
                o.onRDCSelectAccountPage();
            }
        }

        // Each creation starts with an empty row list and no selection; rows are built later in
        // addAccountsToView.
        mAccountsTableRows = new ArrayList<TableRow>();
        mSelectedAccount = null;

        // Get arguments
        Bundle args = getArguments();
        // Without arguments an empty Bundle is used, so the lookup below falls back to -1 instead
        // of failing.
        if(args == null)
        {
            args = new Bundle();
        }

        mDataIndex = args.getInt(AccountSelectFragment.DATA_INDEX_KEY, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null root, the layout_ attributes on the XML root are not applied from container.
        return inflater.inflate(R.layout.account_select, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Each lookup is type-checked and leaves its field null on a miss; every later use of
        // these fields checks for null first.
        View parentView = this.getView();
        if(parentView != null)
        {
            // Set references for instance variables
            View view = parentView.findViewById(R.id.AccountSelectLogOffTextView);
            if(view instanceof TextView)
            {
                mLogOffTextView = (TextView)view;

                boolean isLoggedIn = false;
                Activity activity = getActivity();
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

            view = parentView.findViewById(R.id.AccountSelectContinueButton);
            if(view instanceof Button)
            {
                mContinueButton = (Button)view;
                // Starts with the inactive background, and accountIndexClicked swaps in the active
                // selector once an account is picked; only the background changes here, not
                // clickability.
                mContinueButton.setBackgroundResource(R.drawable.button_red_inactive);
            }

            view = parentView.findViewById(R.id.AccountSelectCancelButton);
            if(view instanceof Button)
            {
                mCancelButton = (Button)view;
            }

            view = parentView.findViewById(R.id.AccountSelectTableLayout);
            if(view instanceof TableLayout)
            {
                mTableLayout = (TableLayout)view;
            }
        }

        // Must run after the button lookups above, since it only touches buttons that were found;
        // for a deposit that is already complete it makes both buttons unclickable.
        checkAndDisableButtons();

        // Retrieve accounts from RDC web utils
        RDCWebCallUtils utils = RDCWebCallUtils.getInstance();
        if(utils != null)
        {
            // If the singleton is missing, mAccounts stays as it was (null on a first creation)
            // and addAccountsToView then rebuilds nothing.
            mAccounts = utils.getAccounts();
        }

        // Rebuilding the rows also re-checks an account already stored on the deposit, which in
        // turn sets mSelectedAccount through that row's radio listener.
        addAccountsToView();

        // Update the "Log Off" visibility
        boolean isLoggedIn = false;
        // Sets visibility again, now only when the text view was found; if the activity is not a
        // MainActivity, isLoggedIn stays false and the text is hidden here, whereas the block
        // above left it untouched.
        Activity activity = getActivity();
        if(activity instanceof MainActivity)
        {
            MainActivity mainActivity = (MainActivity)activity;
            isLoggedIn = mainActivity.checkLoggedInStatus();
        }

        if(mLogOffTextView != null)
        {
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
                View view = parent.findViewById(R.id.AccountSelectHeaderTDImageView);
                if(view instanceof ImageView)
                {
                    view.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public void onFragmentMoving()
    {
        // Nothing to do
    }

    @Override
    public void onFragmentMovedOffTop()
    {
        // Nothing to do
    }

    /**
     * NewApi is suppressed because getActionBar needs API 11; the SDK check below keeps older
     * devices from reaching it.
     */
    @SuppressLint("NewApi")
    @Override
    public void onFragmentMovedToTop()
    {
        // We make sure to bring the action bar back to the front.  This only affects 3.0+.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            Activity activity = this.getActivity();
            if(activity != null)
            {
                ActionBar ab = activity.getActionBar();
                if(ab != null)
                {
                    if(!ab.isShowing())
                    {
                        ab.show();
                    }
                }
            }
        }
    }

    /**
     * Re-reads the logged-in status and the account list each time this page is selected, so both
     * reflect changes made while it was away; the table is rebuilt only when the utils singleton
     * exists.
     */
    @Override
    public void onFragmentSelected()
    {
        boolean isLoggedIn = false;
        Activity activity = getActivity();
        if(activity instanceof MainActivity)
        {
            MainActivity mainActivity = (MainActivity)activity;
            isLoggedIn = mainActivity.checkLoggedInStatus();
        }

        if(mLogOffTextView != null)
        {
            if(isLoggedIn)
            {
                mLogOffTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                mLogOffTextView.setVisibility(View.GONE);
            }
        }

        RDCWebCallUtils utils = RDCWebCallUtils.getInstance();
        if(utils != null)
        {
            mAccounts = utils.getAccounts();
            addAccountsToView();
        }
    }

    /**
     * With no selection, a popup is shown and nothing else happens. With a selection, the account
     * is written into the deposit at mDataIndex, and MainActivity is then asked to add the review
     * step for that same index even if no deposit was found there. With no MainActivity or a
     * negative index, nothing happens.
     */
    public void processContinueButtonClick()
    {
        if(mSelectedAccount == null)
        {
            // Didn't find a selected account, show a popup saying that we didn't
            addNoAccountSelectedErrorPopup();
        }
        else
        {
            if(this.getActivity() instanceof MainActivity && this.mDataIndex >= 0)
            {
                MainActivity activity = (MainActivity)this.getActivity();

                RemoteDepositData data = activity.getRDCDataAtIndex(this.mDataIndex);
                if(data != null)
                {
                    data.setAccount(mSelectedAccount);
                }

                activity.addReviewRDC(mDataIndex);
            }
        }
    }

    /**
     * Called from each row's radio listener with that row's position. The click is dropped unless
     * the position is inside both lists, the continue button exists and a MainActivity holds a
     * non-negative deposit index. It is also dropped for a completed deposit, though the radio
     * button itself stays checked.
     */
    protected void accountIndexClicked(int index)
    {
        if(mAccountsTableRows != null && mAccountsTableRows.size() > index && mAccounts != null && mAccounts.size() > index && this.mContinueButton != null && mDataIndex >= 0 && this.getActivity() instanceof MainActivity)
        {
            MainActivity activity = (MainActivity)getActivity();

            // Ignore the click once the RDC is complete
            RemoteDepositData data = activity.getRDCDataAtIndex(mDataIndex);
            if(data != null && data.getIsComplete())
            {
                return;
            }

            // The row list and the account list share positions, so the row's index picks its
            // account directly.
            mSelectedAccount = mAccounts.get(index);

            // Loop through all the other account table rows and make sure that they are not checked
            for(int i = 0; i < mAccountsTableRows.size(); i++)
            {
                TableRow row = mAccountsTableRows.get(i);
                // Null placeholder rows are skipped. setChecked(false) on the other rows fires
                // their listeners with isChecked false, which they ignore, so this loop never
                // calls back into this method.
                if(i != index && row != null)
                {
                    View view = row.findViewById(R.id.AccountSelectTableRowRadioButton);
                    if(view instanceof RadioButton)
                    {
                        ((RadioButton)view).setChecked(false);
                    }
                }
            }

            // Enable the continue button
            mContinueButton.setBackgroundResource(R.drawable.button_red_selector);
        }
    }

    /**
     * Rebuilds the table from mAccounts and re-checks the account already stored on this deposit,
     * if any. Null entries in mAccounts get no row, only a null place in mAccountsTableRows.
     */
    private void addAccountsToView()
    {
        if(this.getActivity() instanceof MainActivity)
        {
            MainActivity activity = (MainActivity)this.getActivity();
            LayoutInflater li = activity.getLayoutInflater();

            // With a null or empty list, or no table, nothing is cleared and the rows already
            // shown stay in place.
            if(mAccounts != null && mAccounts.size() > 0 && mTableLayout != null && mAccountsTableRows != null)
            {
                // The row list and the table are emptied together, so positions restart at zero on
                // each rebuild.
                mAccountsTableRows.clear();
                mTableLayout.removeAllViews();

                for(int i = 0; i < mAccounts.size(); i++)
                {
                    AccountData data = mAccounts.get(i);
                    if(data != null)
                    {
                        View view = li.inflate(R.layout.account_select_tablerow, null);

                        TableRow row = null;
                        if(view instanceof TableRow)
                        {
                            row = (TableRow)view;
                        }

                        if(row != null)
                        {
                            // Update divider icon
                            View childView = row.findViewById(R.id.AccountSelectTableRowDividerImageView);
                            // The divider is shown on every row except the one at the last list
                            // position; for 3 accounts, rows 0 and 1 get it.
                            if(childView instanceof ImageView && i < mAccounts.size() - 1)
                            {

                                childView.setVisibility(View.VISIBLE);
                            }

                            // Update account name (alias)
                            childView = row.findViewById(R.id.AccountSelectTableRowAccountNameTextView);
                            if(childView instanceof TextView)
                            {
                                ((TextView)childView).setText(data.getAccountName());
                            }

                            // Update account balance
                            childView = row.findViewById(R.id.AccountSelectTableRowAccountBalanceTextView);
                            if(childView instanceof TextView)
                            {
                                ((TextView)childView).setText(data.getAccountBalance());
                            }

                            // Update account partial number
                            childView = row.findViewById(R.id.AccountSelectTableRowAccountNumberTextView);
                            TextView accountNumberTextView = ((TextView)childView);
                            accountNumberTextView.setText(data.getAccountPartialNumber());

                            // Add listener to radio button and relative layout
                            childView = row.findViewById(R.id.AccountSelectTableRowRadioButton);
                            if(childView instanceof RadioButton)
                            {
                                final RadioButton radioButton = (RadioButton)childView;
                                final int index = i; // necessary for the listener to be able to access the index
                                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                                {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                                    {
                                        // Only a check counts; the unchecks done by
                                        // accountIndexClicked and by the reset below arrive here
                                        // with false and are ignored.
                                        if(isChecked)
                                        {
                                            accountIndexClicked(index);
                                        }
                                    }

                                });

                                // Add listener to relative layout so we can click the whole row to enable the radio button
                                childView = row.findViewById(R.id.AccountSelectTableRowRelativeLayout);
                                if(childView instanceof RelativeLayout)
                                {
                                    RelativeLayout rl = (RelativeLayout)childView;
                                    rl.setClickable(true);
                                    // Tapping anywhere on the row only checks the radio button;
                                    // the selection work then runs through its listener.
                                    rl.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            radioButton.setChecked(true);
                                        }
                                    });
                                }

                                // Make sure to add the view to the hierarchy
                                mTableLayout.addView(row);
                                // The row is added before any setChecked(true) below, so when that
                                // fires accountIndexClicked the row list already covers this
                                // index: for i = 0 its size is 1, which passes the size > index
                                // test.
                                mAccountsTableRows.add(row);

                                // Check to see if this account was selected previously
                                radioButton.setChecked(false);
                                // The row has just been reset to unchecked; without a deposit
                                // index there is no stored account to restore, so it stays
                                // unchecked.
                                if(mDataIndex < 0)
                                {
                                    continue;
                                }
                                RemoteDepositData depositsData = activity.getRDCDataAtIndex(mDataIndex);
                                if(depositsData != null)
                                {
                                    AccountData accountData = depositsData.getAccount();
                                    if(accountData != null)
                                    {
                                        // A match checks the button, whose listener then runs
                                        // accountIndexClicked and sets mSelectedAccount, so a
                                        // stored account comes back selected after a rebuild.
                                        if(accountData.equals(data))
                                        {
                                            radioButton.setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // A null account keeps its place, so row positions stay account indexes.
                        mAccountsTableRows.add(null);
                    }
                }
            }
        }
    }

    /**
     * Nothing is shown when the fragment has no activity.
     */
    private void addNoAccountSelectedErrorPopup()
    {
        Activity activity = this.getActivity();
        if(activity != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Back presses and outside touches don't close it, so the OK button, which dismisses
            // it, is the only way out.
            builder.setCancelable(false);
            builder.setMessage(R.string.ACCOUNT_SELECT_PLEASE_CHOOSE_ACCOUNT);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int i)
                {
                    if(dialog != null)
                    {
                        dialog.dismiss();
                    }
                }
            });
            AlertDialog ad = builder.create();
            ad.show();
        }
    }

    /**
     * Acts only when a MainActivity holds a deposit at mDataIndex that reports complete. In that
     * case the cancel button gets the inactive green background and neither button takes clicks;
     * the continue background stays as set in onActivityCreated.
     */
    private void checkAndDisableButtons()
    {
        // Check to see if this had been previously filled out
        if(mDataIndex >= 0 && this.getActivity() instanceof MainActivity)
        {
            MainActivity activity = (MainActivity)this.getActivity();

            RemoteDepositData data = activity.getRDCDataAtIndex(this.mDataIndex);
            if(data != null && data.getIsComplete() == true)
            {
                if(this.mCancelButton != null)
                {
                    this.mCancelButton.setBackgroundResource(R.drawable.button_green_inactive);
                    this.mCancelButton.setClickable(false);
                }
                if(this.mContinueButton != null)
                {
                    this.mContinueButton.setClickable(false);
                }
            }
        }
    }

    /**
     * Does the same disabling as for a completed deposit, but also sets the continue button back
     * to its inactive background, undoing the active look a selection gave it.
     */
    @Override
    public void rDCProcessFinished()
    {
        if(this.mCancelButton != null)
        {
            this.mCancelButton.setBackgroundResource(R.drawable.button_green_inactive);
            this.mCancelButton.setClickable(false);
        }
        if(this.mContinueButton != null)
        {
            this.mContinueButton.setBackgroundResource(R.drawable.button_red_inactive);
            this.mContinueButton.setClickable(false);
        }
    }
}
