/*
 * Shows the signed-in user's recent mobile check deposits in a ViewFlipper with a receipt table
 * page, a no-checks page and a blank page. When the fragment is created on top of the stack, or is
 * selected later, it checks login status through MainActivity and shows the blank page. It then
 * either starts a web call through RDCWebCallUtils or redraws from results it already holds.
 * returnFromGetCheckReview stores the results, clears the progress counter and picks the page, or
 * handles an error code by logging out or showing a dialog that leads back to the main menu.
 * Tapping a table row opens the single-receipt screen for that deposit.
 */
package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanratro.R;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.data.AccountData;
import com.lanratro.data.DepositReceipt;
import com.lanratro.data.ErrorWebCallResults;
import com.lanratro.data.GetCheckReviewWebCallResults;
import com.lanratro.data.WebCallResults;
import com.lanratro.utils.Omniture;
import com.lanratro.utils.RDCWebCallUtils;
import com.lanratro.utils.ResManager;
import com.lanratro.utils.callback.RDCGetCheckReviewCallback;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Mobile Deposit Receipts Fragment Class for the "Remote Deposit Capture - Mobile Deposit" screen
 *
 */
public class RDCMobileDepositReceiptFragment extends TDFragment implements OnViewPageChangeListener, RDCGetCheckReviewCallback {

	/**
	 * Passed to DateFormat.format for each row's header, and the formatted string is also the key
	 * that groups consecutive rows by day.
	 */
	private static final String DATE_FORMAT = "MMM dd, yyyy";

	/**
	 * The <code>TextView</code> object for the log off link
	 */
	private TextView mLogOffTextView;

	/**
	 * The <code>ViewFlipper</code> object
	 */
	private ViewFlipper mViewFlipper;

	/**
	 * The <code>TableLayout</code> object
	 */
	private TableLayout mTableLayout;

	/**
	 * True from startGetCheckReview until returnFromGetCheckReview runs, so selecting the fragment
	 * again while a request is out does not send a second one.
	 */
	private boolean mNetworkRunning;

	/**
	 * The <code>GetCheckReviewWebCallResults</code> object
	 */
	private GetCheckReviewWebCallResults mResults;

	/**
	 * The <code>ArrayList</code> object of <code>DepositReceipt</code> objects
	 */
	private ArrayList<DepositReceipt> mDeposits;
	
	/**
	 * The <code>TextView</code> object for the table footer for # of checks available
	 */
	private TextView mFooterView;
	
	/**
	 * The index for the "Check Review" View
	 */
	private static final int CHECK_REVIEW_INDEX = 0;
	
	/**
	 * The index for the "No Checks" View
	 */
	private static final int NO_CHECKS_INDEX = 1;
	
	/**
	 * The index for the "blank" page
	 */
	private static final int BLANK_PAGE_INDEX = 2;
	
	/**
	 * Determines if we should do a page event or not based on if data 
	 * has been reloaded
	 */
	private boolean mTrackPage = true;

	/**
	 * The default constructor
	 */
	public RDCMobileDepositReceiptFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout here; the child views are looked up in onActivityCreated, once
		// getView() is available.
		View view = null;
		
		view = inflater.inflate(R.layout.rdc_mobile_deposit_receipts, null);
		
		return (view);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// get the objects we need to manipulate
		Activity activity = getActivity();
		// Each view field is set only if its id is found with the expected type; otherwise it
		// stays null, and every later use checks for null.
		View view = getView();
		if (view != null) {
			View c = view.findViewById(R.id.RDCMobileDepositReceiptsLogOffTextView);
			if (c instanceof TextView) {
				mLogOffTextView = (TextView)c;

				if (activity instanceof MainActivity) {

					boolean loggedIn = ((MainActivity)activity).checkLoggedInStatus();
					if (loggedIn) {
						mLogOffTextView.setVisibility(View.VISIBLE);
					}
					else {
						mLogOffTextView.setVisibility(View.GONE);
					}
				}
			}

			c = view.findViewById(R.id.RDCMobileDepositReceiptsViewFlipper);
			if (c instanceof ViewFlipper) {
				mViewFlipper = (ViewFlipper)c;
			}
			
			c = view.findViewById(R.id.RDCMobileDepositReceiptsTableLayout);
			if (c instanceof TableLayout) {
				mTableLayout = (TableLayout)c;
			}

			c = view.findViewById(R.id.RDCMobileDepositReceiptsCheckCountTextView);
			if (c instanceof TextView) {
				mFooterView = (TextView)c;
			}

		}

		
		boolean loggedIn = false;
		if (activity instanceof MainActivity) {
			loggedIn = ((MainActivity)activity).checkLoggedInStatus();
		}

		// go to blank page first
		changeToBlankPage();

		
		// Data is loaded here only when this fragment is the top one; otherwise the blank page
		// stays until onFragmentSelected runs.
		if (activity instanceof MainActivity) {
			Fragment topFrag = ((MainActivity)activity).getTopFragment();
			if (topFrag == this) {
				// we are at the top of the screen

				// are they logged in?
				if (!loggedIn) {
					changeToBlankPage();
				}
				
				else {
					// have we made the results call yet?
					if (mResults == null) {
						// mResults is still null, so this is the first load; the flag blocks a
						// duplicate request.
						if (!mNetworkRunning) {
							mNetworkRunning = true;
							startGetCheckReview();
						}
					}

					else {
						// Results already fetched are redrawn from memory with no new network
						// call.
						mDeposits = mResults.getDeposits();
						if (mDeposits == null 
								|| mDeposits.size() == 0) {
							changeToNoChecksPage();
						}
						else {
							changeToCheckReview();
							addDepositsToScreen();
						}
					}
				}	
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// On Honeycomb and later the header image is hidden every time the fragment resumes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			// hide the header image
			View view = getView();
			if (view != null) {
				View imgView = view.findViewById(R.id.RDCMobileDepositReceiptsHeaderTDImageView);
				if ((imgView != null) && (imgView instanceof ImageView)) {
					imgView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onFragmentMoving() {
		
	}

	@Override
	public void onFragmentMovedOffTop() {
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onFragmentMovedToTop() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			// make sure the ActionBar is being displayed
			Activity activity = getActivity();
			if (activity != null) {
				// On these API levels the ActionBar is forced visible whenever this fragment
				// reaches the top.
				ActionBar actionBar = activity.getActionBar();
				if (actionBar != null) {
					if (!actionBar.isShowing())  {
						actionBar.show();
					}
				}
			}
		}
	}	
	
	@Override
	public void onFragmentSelected() {

		// make sure log off link is visible/invisible as expected
		Activity activity = getActivity();

		// Repeats the page choice made in onActivityCreated, without the top-fragment check, and
		// also resyncs the log off link to the current login state.
		boolean loggedIn = false;
		if (activity instanceof MainActivity) {
			loggedIn = ((MainActivity)activity).checkLoggedInStatus();
		}

		if (mLogOffTextView != null) {
			if (loggedIn) {
				mLogOffTextView.setVisibility(View.VISIBLE);
			}
			else {
				mLogOffTextView.setVisibility(View.GONE);
			}
		}
			
		
		if (loggedIn) {

			// go to blank page first
			changeToBlankPage();

			
			// have we made the results call yet?
			if (mResults == null) {
				if (!mNetworkRunning) {
					mNetworkRunning = true;
					startGetCheckReview();
				}
			}

			else {
				// just recalculate and reload the screen
				mDeposits = mResults.getDeposits();
				if (mDeposits == null 
						|| mDeposits.size() == 0) {
					changeToNoChecksPage();
				}
				else {
					changeToCheckReview();
					addDepositsToScreen();
				}
			}
		}
		else {	
			changeToBlankPage();
		}		
	}

	@Override
	public void returnFromGetCheckReview(WebCallResults results) {
		// Cleared first, so after any error, where mResults stays null, a later selection can
		// start a new request.
		mNetworkRunning = false;
		
		Activity activity = getActivity();
		// Balances the addProgressDialogCounter call made in startGetCheckReview.
		if (activity instanceof MainActivity) {
			((MainActivity)activity).removeDialogCounter(true);
		}

		if (results instanceof GetCheckReviewWebCallResults) {
			mResults = (GetCheckReviewWebCallResults)results;
			mDeposits = mResults.getDeposits();
			if (mDeposits == null 
					|| mDeposits.size() == 0) {
				changeToNoChecksPage();
			}
			else {
				changeToCheckReview();
				addDepositsToScreen();
			}
		}
		else if (results instanceof ErrorWebCallResults) {
			ErrorWebCallResults finalResults = (ErrorWebCallResults)results;
			
			int errorCode = finalResults.getStatusCode();
			
			// 1002 only marks the user logged out: no dialog is shown and the page is left as it
			// was.
			if (errorCode == 1002) {
				// mark the user as logged out
				if (activity instanceof MainActivity) {
					((MainActivity)activity).changeLoggedInStatus(false);
				}
			}
			else if (errorCode == -1000
					|| errorCode == -1001) {
				// -1000 and -1001 get the timeout dialog; every other error code gets the general
				// dialog.
				addTimeoutMessage();
			}			
			else {
				addGeneralErrorMessageDialog();
			}
		}
		else {
			// Any result that is neither type, including null, is treated as a general error.
			addGeneralErrorMessageDialog();
		}
	}
	
	/**
	 * position is the index into mDeposits captured when the row was built, not the row's place in
	 * the table.
	 */
	protected void processDepositClick(int position) {
		
		Omniture omniture = Omniture.getInstance();
		if (omniture != null) {
			omniture.onRDCRecentDepositsPageDetailsLink();
		}
		
		// go to single receipt screen
		Activity activity = getActivity();
		if (activity instanceof MainActivity) {
			if (mDeposits != null) {
					DepositReceipt deposit = mDeposits.get(position);
					if (deposit != null) {
						((MainActivity)activity).addRDCMobileDepositSingleReceipt(deposit);
					}
			}
		}
	}
	
	private void addDepositsToScreen() {
		if (mDeposits != null && mTableLayout != null) {
			// The table is rebuilt from scratch on every call, so repeated loads do not stack
			// duplicate rows.
			mTableLayout.removeAllViews();		
			
			Activity activity = getActivity();		
			if (activity != null) {	
				LayoutInflater inflater = activity.getLayoutInflater();				
				if (inflater != null) {					
					// Starts empty, so the first row shows its date header. If rows 0 and 1 format
					// to the same day and row 2 to another day, only rows 0 and 2 show headers.
					String currDate = "";
					int count = mDeposits.size();
					for (int ii = 0; ii < count; ii++) {
						// Copied to a final local so the click listener keeps the list index.
						// Deposits or accounts that are null are skipped, so later rows can sit at
						// a table position lower than their index.
						final int index = ii;
						DepositReceipt deposit = mDeposits.get(ii);        
						if ((deposit != null)) {
							AccountData data = deposit.getAccount();
							if (data != null) {
								View view = inflater.inflate(R.layout.rdc_mobile_reposit_receipts_tablerow, null);
								if (view != null) {
									// get timestamp
									long millis = deposit.getReferenceProcessingTimeStamp();  

									Calendar cal = Calendar.getInstance();
									if (cal != null) {
										cal.setTimeInMillis(millis);										
										// use an Eastern time zone; the last matching ID wins
										String[] ids = TimeZone.getAvailableIDs();
										// If none of the three IDs is available, the calendar
										// keeps the device's default zone from
										// Calendar.getInstance.
										if (ids != null) {											
											for (String id : ids) {												
												if (id != null) {													
													if (id.equalsIgnoreCase("EST5EDT")) {
														cal.setTimeZone(TimeZone.getTimeZone(id)); 														
													}
													else if (id.equalsIgnoreCase("America/New_York")) {
														cal.setTimeZone(TimeZone.getTimeZone(id)); 														
													}
													else if (id.equalsIgnoreCase("EST")) {
														cal.setTimeZone(TimeZone.getTimeZone(id)); 														
													}
												}												
											}											
										}

										View v = view.findViewById(R.id.RDCMobileDepositReceiptsTableRowHeaderLinearLayout);
										if (v instanceof LinearLayout) {
											LinearLayout layout = (LinearLayout)v;
											CharSequence dateStr = DateFormat.format(DATE_FORMAT, cal);
											if (dateStr != null) {
												// check to see if we need to set the text (we are labeling by "day")
												if (dateStr.toString().equals(currDate)) {
													// same day as the previous row, hide the header
													layout.setVisibility(View.GONE);
												}
												else {
													v = view.findViewById(R.id.RDCMobileDepositReceiptsTableRowDateTextView);
													if (v instanceof TextView) {
														((TextView)v).setText(dateStr);
														// currDate changes only when the date TextView
														// exists, so a row whose header was hidden never
														// starts a new day group.
														currDate = dateStr.toString();
													}
												}
											}
											else {
												// A null formatted date hides the header without
												// changing currDate.
												layout.setVisibility(View.GONE);
											}
										}
											
										v = view.findViewById(R.id.RDCMobileDepositReceiptsTableRowRelativeLayout);
										if (v instanceof RelativeLayout) {
											RelativeLayout layout = (RelativeLayout)v;
											layout.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													processDepositClick(index);													
												}
											});
										}					
											
										v = view.findViewById(R.id.RDCMobileDepositReceiptsTableRowAccountNameTextView);
										if (v instanceof TextView) {
											TextView tv = (TextView)v;
											tv.setText(data.getAccountName());
										}

										v = view.findViewById(R.id.RDCMobileDepositReceiptsTableRowAccountNumberTextView);
										if (v instanceof TextView) {
											TextView tv = (TextView)v;
											tv.setText(data.getAccountPartialNumber());
										}

										v = view.findViewById(R.id.RDCMobileDepositReceiptsTableRowAmountTextView);
										if (v instanceof TextView) {
											TextView tv = (TextView)v;
											
											// Always US currency format whatever the device
											// locale, so a value of 125.5 shows as "$125.50".
											NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
											String amountString = formatter.format(deposit.getEventAmountTypeValue());  
											tv.setText(amountString);
										}

										// Rows are added only after all their fields are filled; a
										// row whose layout is not found is dropped.
										mTableLayout.addView(view);										
									}
								}
							}

						}

					}
				}
			}
		}
	}
	
	private void addGeneralErrorMessageDialog() {
		
		Omniture omniture = Omniture.getInstance();
		if (omniture != null) {
			omniture.onRDCGenericErrorMessage();
		}
		
		final Activity a = getActivity();
		if (a != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(a);	
			// Not cancelable, so the only way out is the Dismiss button, which also sends the user
			// to the main menu.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// send user back to main menu
					if (a instanceof MainActivity) {
						((MainActivity)a).addMainMenu();
					}										
				}
			});
			builder.setTitle(R.string.RDC_GENERAL_ERROR_MESSAGE_HEADER);
			builder.setMessage(R.string.RDC_GENERAL_ERROR_MESSAGE_BODY);
			AlertDialog dialog = builder.create();				
			dialog.show();								
		}
	}

	private void addTimeoutMessage() {
		final Activity a = getActivity();
		
		Omniture omniture = Omniture.getInstance();
		if (omniture != null) {
			omniture.onRDCGenericErrorMessage();
		}
		
		if (a != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(a);	
			// Same flow as the general error dialog, including the same tracking call, but with
			// the timeout title and body.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// send user back to main menu
					if (a instanceof MainActivity) {
						((MainActivity)a).addMainMenu();
					}															
				}
			});
			builder.setTitle(R.string.RDC_TIMEOUT_ERROR_MESSAGE_HEADER);
			builder.setMessage(R.string.RDC_TIMEOUT_ERROR_MESSAGE_BODY);
			AlertDialog dialog = builder.create();				
			dialog.show();								
		}
	}
	
	private void changeToBlankPage() {
		if (mViewFlipper != null) {
			// Each page change checks the child count first, so a flipper with too few children
			// keeps its current page instead of throwing.
			if (mViewFlipper.getChildCount() > BLANK_PAGE_INDEX) {
				mViewFlipper.setDisplayedChild(BLANK_PAGE_INDEX);
			}
		}
	}	
	
	private void changeToCheckReview() {
		
		// Nothing in this class sets mTrackPage back to true, so at most one page event is sent
		// per fragment instance, whichever of the check-review or no-checks pages comes first.
		if (mTrackPage) {
			mTrackPage = false;
			
			Omniture omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCRecentDepositsPage();
			}
		}
		
		if (mViewFlipper != null) {
			if (mViewFlipper.getChildCount() > CHECK_REVIEW_INDEX) {
				mViewFlipper.setDisplayedChild(CHECK_REVIEW_INDEX);
			}
		}
		
		
		if (mFooterView != null) {
			if (mDeposits != null) {
				// figure out footer
				int count = mDeposits.size();
				
				String checksString = ResManager.getString(R.string.RDC_MOBILE_DEPOSIT_RECEIPTS_CHECKS);
				// The footer text is the AVAILABLE_FOOTER string formatted with the count and a
				// noun: 1 uses the singular CHECK string, and 0 or 3 use the plural CHECKS string.
				if (count == 1) {
					checksString = ResManager.getString(R.string.RDC_MOBILE_DEPOSIT_RECEIPTS_CHECK);
				}
				
				String countString = Integer.toString(count);
				String finalString = ResManager.getString(R.string.RDC_MOBILE_DEPOSIT_RECEIPTS_AVAILABLE_FOOTER, countString, checksString);
				mFooterView.setText(finalString);				
			}
		}
	}

	private void changeToNoChecksPage() {
		if (mTrackPage) {
			mTrackPage = false;
			
			Omniture omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCNoRecentDepositsPage();
			}
		}
		
		if (mViewFlipper != null) {
			if (mViewFlipper.getChildCount() > NO_CHECKS_INDEX) {
				mViewFlipper.setDisplayedChild(NO_CHECKS_INDEX);
			}
		}
	}

	/**
	 * This method makes the actual web call to return the deposit receipts
	 */
	private void startGetCheckReview() {
		// The progress counter is added only when the utility instance exists, and
		// returnFromGetCheckReview removes it when the call returns.
		RDCWebCallUtils rdcWebCallUtils = RDCWebCallUtils.getInstance();
		if (rdcWebCallUtils != null) {
			
			Activity activity = getActivity();
			if (activity instanceof MainActivity) {
				((MainActivity)activity).addProgressDialogCounter(null, false);
			}
			
			rdcWebCallUtils.getCheckReview(this);
		}
	}

}
