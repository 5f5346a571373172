package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.app.callback.RDCCompleteListener;
import com.lanratro.data.AccountData;
import com.lanratro.data.DepositCheckWebCallResults;
import com.lanratro.data.ErrorWebCallResults;
import com.lanratro.data.GetLimitsWebCallResults;
import com.lanratro.data.RemoteDepositData;
import com.lanratro.data.WebCallResults;
import com.lanratro.utils.Omniture;
import com.lanratro.utils.RDCWebCallUtils;
import com.lanratro.utils.ResManager;
import com.lanratro.utils.callback.RDCDepositCheckCallback;
import com.lanratro.utils.callback.RDCGetLimitsCallback;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Fragment that shows the check images, account and deposit amount before
 * sending remote deposit data to server. 
 */
public class ReviewRDCFragment extends TDFragment implements OnViewPageChangeListener, 
	RDCCompleteListener, RDCGetLimitsCallback, RDCDepositCheckCallback
{
	/** Key to use when passing the index of the data to display */
	public static final String DATA_INDEX_KEY = "com.lanratro.app.AccountSelectFragment.Data";

	private Button mCancelButton;
	private Button mChangeAccountButton;
	private Button mChangeAmountButton;
	private Button mChangeImageBackButton;
	private Button mChangeImageFrontButton;
	private int mDataIndex;
	private Button mDepositButton;
	private TextView mLogOffTextView;
	private boolean mTrackPage = true;
	
	/**
	 * Initialize fragment and read the data index from the arguments.
	 * @param savedInstanceState saved instance state of this fragment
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
				omniture.onRDCVerifyDepositPage();
			}
		}

		Bundle arguments = getArguments();
		if(arguments == null)
		{
			arguments = new Bundle();
		}

		// The index is -1 when no arguments were passed. Every later step checks for >= 0 and does
		// nothing on -1.
		mDataIndex = arguments.getInt(DATA_INDEX_KEY, -1);
	}

	/**
	 * Inflate the view for this fragment.
	 * @return the view for this fragment
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With a null root, the layout_* attributes on the layout's root element are not applied
		// from a container.
		return inflater.inflate(R.layout.review_rdc, null);
	}

	/**
	 * Finish initializations.
	 * @param savedInstanceState saved instance state of this view
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		View view = getView();

		// retrieve data and populate screen with correct check amount, images, account data
		if(mDataIndex >= 0 && getActivity() instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity)getActivity();
			RemoteDepositData rdcData = mainActivity.getRDCDataAtIndex(mDataIndex);

			if (view != null)
			{
				// get references to views and assign default values if data is available
				View currView = view.findViewById(R.id.ReviewRDCLogOffTextView);
				if (currView instanceof TextView)
				{
					mLogOffTextView = (TextView)currView;
					
					boolean isLoggedIn = mainActivity.checkLoggedInStatus();
					if (isLoggedIn)
					{
						mLogOffTextView.setVisibility(View.VISIBLE);
					}
					else
					{
						mLogOffTextView.setVisibility(View.GONE);
					}
				}
				
				currView = view.findViewById(R.id.ReviewRDCDepositCheckButton);
				if(currView instanceof Button)
				{
					mDepositButton = (Button)currView;
				}
				
				currView = view.findViewById(R.id.ReviewRDCCancelButton);
				if(currView instanceof Button)
				{
					mCancelButton = (Button)currView;
				}
				
				currView = view.findViewById(R.id.ReviewRDCAccountChangeButton);
				if(currView instanceof Button)
				{
					mChangeAccountButton= (Button)currView;
				}
				
				currView = view.findViewById(R.id.ReviewRDCAmountChangeButton);
				if(currView instanceof Button)
				{
					mChangeAmountButton = (Button)currView;
				}
				
				currView = view.findViewById(R.id.ReviewRDCBackButton);
				if(currView instanceof Button)
				{
					mChangeImageBackButton = (Button)currView;
				}
				
				currView = view.findViewById(R.id.ReviewRDCFrontButton);
				if(currView instanceof Button)
				{
					mChangeImageFrontButton = (Button)currView;
				}
				
				Resources res = getResources();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The images are decoded at 1/8 width and 1/8 height, which is 1/64 of the pixels.
				// For example, a 2400x1600 capture becomes 300x200 for this preview.
				options.inSampleSize = 8;

				if(rdcData != null && res != null)
				{
					currView = view.findViewById(R.id.ReviewRDCBackImageView);
					if(currView instanceof ImageView)
					{
						byte[] imageData = rdcData.getBackCheckData();
						Bitmap currImage = null;
						BitmapDrawable currDrawable = null;

						if(imageData != null)
						{
							// decodeByteArray returns null for bytes it cannot decode. The image
							// view then keeps its layout default.
							currImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

							if(currImage != null)
							{
								currDrawable = new BitmapDrawable(res, currImage);

								if(currDrawable != null)
								{
									((ImageView)currView).setImageDrawable(currDrawable);
								}
							}
						}
					}

					currView = view.findViewById(R.id.ReviewRDCFrontImageView);
					if(currView instanceof ImageView)
					{
						byte[] imageData = rdcData.getFrontCheckData();
						Bitmap currImage = null;
						BitmapDrawable currDrawable = null;

						if(imageData != null)
						{
							currImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

							if(currImage != null)
							{
								currDrawable = new BitmapDrawable(res, currImage);

								if(currDrawable != null)
								{
									((ImageView)currView).setImageDrawable(currDrawable);
								}
							}
						}
					}

					
					// set account values
					AccountData currAccount = rdcData.getAccount();

					if(currAccount != null)
					{
						currView = view.findViewById(R.id.ReviewRDCAccountNameTextView);
						if(currView instanceof TextView)
						{
							((TextView)currView).setText(currAccount.getAccountName());
						}
						
						currView = view.findViewById(R.id.ReviewRDCAccountBalanceTextView);
						if(currView instanceof TextView)
						{
							((TextView)currView).setText(currAccount.getAccountBalance());
						}
						
						currView = view.findViewById(R.id.ReviewRDCAccountNumberTextView);
						if(currView instanceof TextView)
						{
							((TextView)currView).setText(currAccount.getAccountPartialNumber());
						}
					}

					// set amount value
					currView = view.findViewById(R.id.ReviewRDCAmountTextView);
					if(currView instanceof TextView)
					{
						// Always US dollar format regardless of device locale. For example, 1234.5
						// shows as $1,234.50.
						NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
						String checkAmount = formatter.format(rdcData.getAmount());
						((TextView)currView).setText(checkAmount);
					}
				}
			}
			
			// This must run after the buttons are looked up above. Buttons still null are skipped.
			checkAndDisableButtons();
		}
	}

	/**
	 * Hide the header image on devices running API 11 or higher.
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The same API 11 threshold is used in onFragmentMovedToTop to show the action bar, and
		// here to hide the in-layout header image.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			View view = getView();
			if (view != null)
			{
				View currView = view.findViewById(R.id.ReviewRDCHeaderTDImageView);
				if (currView instanceof ImageView)
				{
					currView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Called when this fragment is moving offscreen.
	 * @see com.lanratro.app.callback.OnViewPageChangeListener#onFragmentMoving()
	 */
	@Override
	public void onFragmentMoving()
	{
		// Nothing to do
	}

	/**
	 * Called when this fragment is no longer on top.
	 * @see com.lanratro.app.callback.OnViewPageChangeListener#onFragmentMovedOffTop()
	 */
	@Override
	public void onFragmentMovedOffTop()
	{
		// Nothing to do
	}

	/**
	 * Called when this fragment moves back to the top.
	 * @see com.lanratro.app.callback.OnViewPageChangeListener#onFragmentMovedToTop()
	 */
	@SuppressLint("NewApi") 
	@Override
	public void onFragmentMovedToTop()
	{
		// getActionBar exists only from API 11, which is why the NewApi lint warning is suppressed
		// behind this check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			Activity hostingActivity = getActivity();
			if (hostingActivity != null)
			{
				ActionBar actionBar = hostingActivity.getActionBar();
				if (actionBar != null)
				{
					if (!actionBar.isShowing())
					{
						actionBar.show();
					}
				}
			}
		}
	}

	/**
	 * Called when this fragment is selected.
	 * @see com.lanratro.app.callback.OnViewPageChangeListener#onFragmentSelected()
	 */
	@Override
	public void onFragmentSelected()
	{
		// If the host is not MainActivity, the user is treated as logged out and the log-off text
		// is hidden.
		boolean isLoggedIn = false;
		Activity mainActivity = getActivity();
		if (mainActivity instanceof MainActivity)
		{
			isLoggedIn = ((MainActivity)mainActivity).checkLoggedInStatus();
		}
		
		if (mLogOffTextView != null)
		{
			if (isLoggedIn)
			{
				mLogOffTextView.setVisibility(View.VISIBLE);
			}
			else
			{
				mLogOffTextView.setVisibility(View.GONE);
			}
		}
		
		checkAndDisableButtons();
	}
		
	/**
	 * Add the account selection view when the change account button is pressed.
	 */
	public void processAccountButton()
	{
		// launch new fragment to choose account
		Activity activity = getActivity();
		if(activity instanceof MainActivity)
		{
			((MainActivity)activity).addAccountSelectFragment(mDataIndex);
		}
	}

	/**
	 * Add the check amount layout to check the amount when the change check amount button is pressed.
	 */
	public void processAmountButton()
	{
		// launch the check amount fragment
		Activity activity = getActivity();
		if(activity instanceof MainActivity)
		{
			((MainActivity)activity).addCheckAmount(mDataIndex, true);
		}
	}

	/**
	 * Add the image capture layout to get a new image of the back of the check.
	 */
	public void processBackButton()
	{
		// launch the check back camera fragment
		Activity activity = getActivity();
		if(activity instanceof MainActivity)
		{
			((MainActivity)activity).addReviewBackPicture(mDataIndex, true, false);
		}
	}

	/**
	 * On API 16 or higher, retrieve the check limit from the service while blocking the UI
	 * before depositing. On older API versions, deposit immediately.
	 */
	public void processDepositCheckButton()
	{
		// Below API 16 the limit lookup is skipped and the deposit is sent at once.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			processCheckDeposit();
		}
		else if (getActivity() instanceof MainActivity)
		{
			// block UI since user selected a specific check
			((MainActivity)getActivity()).addProgressDialogCounter(null, false);
			
			// The counter added above is removed in returnFromGetLimits, which starts the deposit
			// only when the limits call succeeds.
			RDCWebCallUtils webMethodUtils = RDCWebCallUtils.getInstance();
			if (webMethodUtils != null)
			{
				webMethodUtils.getCheckLimit(this);
			}
		}
	}

	/**
	 * Add the image capture layout to get a new image of the front of the check.
	 */
	public void processFrontButton()
	{
		// launch the check front camera fragment
		Activity activity = getActivity();
		if(activity instanceof MainActivity)
		{
			((MainActivity)activity).addReviewFrontPicture(mDataIndex, true, false);
		}
	}

	/**
	 * Called to inform the fragment that the RDC process is finished 
	 * (or has advanced through one of the steps).  Disables buttons 
	 * if necessary.
	 */
	public void rDCProcessFinished()
	{
		checkAndDisableButtons();
	}

	/**
	 * Process the results of the depositCheckService after depositing an RDC check.  
	 * Displays the appropriate alert dialog to the user if the method was not successful.  
	 * Dismisses the progress dialog.
	 * @param returnValue the response WebCallResults containing status code and other data
	 */
	public void returnFromDepositCheck(WebCallResults returnValue)
	{
		if(getActivity() instanceof MainActivity)
		{
			MainActivity activity = (MainActivity)getActivity();
			// This removes the counter that processCheckDeposit added. It runs before any dialog
			// or navigation.
			activity.removeDialogCounter(true);
			
			// retrieve data to upload for current check
			if(mDataIndex >= 0)
			{
				RemoteDepositData currData = activity.getRDCDataAtIndex(mDataIndex);

				if(returnValue != null)
				{
					int resultCode = returnValue.getStatusCode();
					switch(resultCode)
					{
						// These codes count as a deposit accepted by the server. The check is
						// marked complete, so checkAndDisableButtons locks this screen for good.
						case 0:
						case 3001:
						case 3002:
						case 4001:
						case 4002:
						case 6001:
							if(currData != null)
							{
								currData.setIsComplete(true);
							}
							
							// set time stamp if it is returned
							if(returnValue instanceof DepositCheckWebCallResults)
							{
								DepositCheckWebCallResults depositCheckValue = (DepositCheckWebCallResults) returnValue;
								if(currData != null)
								{
									currData.setTimeStamp(depositCheckValue.getTimeStamp());
								}
							}
							
							// Add result appropriate for status code
							activity.addRDCSuccessful(mDataIndex);
							break;

						// Code 1002 logs out without showing a dialog.
						case 1002:
							// log out of application
							activity.changeLoggedInStatus(false);
							break;

						/* General processing error messages */
						case -1000:
						case -1001:
						case 2001:
							// Unlike returnFromGetLimits, the codes -1000 and -1001 here show the
							// processing error, not the timeout message.
							addGeneralProcessingErrorMessageDialog();
							break;
							
						/* General error messages */
						case -1:
						case 1001:
						case 1003:
						case 1004:
						case 1005:
						case 8001:
							addGeneralErrorMessageDialog();
							break;
							
						/* Check State Errors */
						case 2003:
						case 2005:
						case 2006:
							// Each unreadable-check result counts one attempt: the first and
							// second send the user back to retake images for this index, and the
							// third marks the check complete and shows the final failure screen.
							if(currData != null)
							{
								currData.addAttempt();
								if(currData.getAttempts() >= 3)
								{
									currData.setIsComplete(true);
									activity.notifyFragmentsOfRDCCompletion();
									activity.addRDCErrorUnreadableCheckFail();
								}
								else
								{
									activity.addRDCErrorUnreadableCheck(mDataIndex);
								}
							}
							break;

						case 2004:
							if(currData != null)
							{
								currData.setIsComplete(true);
							}
							
							// This result is final: the check is marked complete and fragments are
							// notified before the error screen is added.
							activity.notifyFragmentsOfRDCCompletion();
							activity.addRDCErrorDuplicateCheck();
							break;

						case 2007:
							if(currData != null)
							{
								currData.setIsComplete(true);
							}
							
							activity.notifyFragmentsOfRDCCompletion();
							activity.addRDCErrorExceedLimit();
							break;

						// Same handling and same error screen as 2007.
						case 2008:
							if(currData != null)
							{
								currData.setIsComplete(true);
							}
							
							activity.notifyFragmentsOfRDCCompletion();
							activity.addRDCErrorExceedLimit();
							break;

						case 2009:
							if(currData != null)
							{
								currData.setIsComplete(true);
							}
							
							activity.notifyFragmentsOfRDCCompletion();
							activity.addRDCErrorIneligibleCheck();
							break;

						// Unknown status codes get the processing error, which returns to the RDC
						// menu.
						default:
							addGeneralProcessingErrorMessageDialog();
							break;
					}
				}
				else
				{
					addGeneralProcessingErrorMessageDialog();
				}
			}
		}
	}

	/**
	 * Process the results of the getCheckLimitService.  Displays the appropriate alert 
	 * dialog to the user if the method was not successful.  Otherwise, deposit the check.
	 * Dismisses the progress dialog.
	 * @param returnValue the response WebCallResults containing status code and other data
	 */
	public void returnFromGetLimits(WebCallResults returnValue)
	{
		if(getActivity() instanceof MainActivity)
		{
			MainActivity activity = (MainActivity)getActivity();
			activity.removeDialogCounter(true);

			// Any limits result counts as success. The limit values are not checked here.
			if(returnValue instanceof GetLimitsWebCallResults)
			{
				processCheckDeposit();
			}
			else if(returnValue instanceof ErrorWebCallResults)
			{
				ErrorWebCallResults errorWebCallResults = (ErrorWebCallResults) returnValue;
				int resultCode = errorWebCallResults.getStatusCode();

				if(resultCode == 1002)
				{
					// log out of application
					activity.changeLoggedInStatus(false);
				}
				else if(resultCode == -1000 || resultCode == -1001)
				{
					addTimeoutMessage();
				}
				else
				{
					addGeneralErrorMessageDialog();
				}
			}
			else
			{
				addGeneralErrorMessageDialog();
			}
		}
	}
	
	
	/**
	 * Display a general error dialog that returns to the main menu when dismissed
	 */
	private void addGeneralErrorMessageDialog()
	{
		// display general error message
		final Activity activity = getActivity();
		
		Omniture omniture = Omniture.getInstance();
		if (omniture != null)
		{
			omniture.onRDCGenericErrorMessage();
		}
		
		if(activity != null)
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
			// The dialog cannot be cancelled, so the button is the only way out, and it always
			// navigates to the main menu.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					
					// display main menu
					if(activity instanceof MainActivity)
					{
						((MainActivity)activity).addMainMenu();
					}
				}
			});
			alertDialogBuilder.setTitle(R.string.RDC_GENERAL_ERROR_MESSAGE_HEADER);
			alertDialogBuilder.setMessage(R.string.RDC_GENERAL_ERROR_MESSAGE_BODY);

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}		
	}
	
	/**
	 * Display a general RDC processing error that returns to the RDC menu when dismissed
	 */
	private void addGeneralProcessingErrorMessageDialog()
	{
		// display general error message
		final Activity activity = getActivity();
		Omniture omniture = Omniture.getInstance();
		if (omniture != null)
		{
			omniture.onRDCGenericErrorMessage();
		}
		
		if(activity != null)
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
			// The dialog cannot be cancelled, so dismissing it always returns to the RDC menu.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					
					// return to RDC menu
					if(activity instanceof MainActivity)
					{
						((MainActivity)activity).addRDCMenu();
					}
				}
			});
			alertDialogBuilder.setTitle(R.string.RDC_PROCESSING_GENERAL_ERROR_MESSAGE_HEADER);
			alertDialogBuilder.setMessage(R.string.RDC_PROCESSING_GENERAL_ERROR_MESSAGE_BODY);

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}		
	}
	
	/**
	 * Display a timeout message that returns to the main menu when dismissed
	 */
	private void addTimeoutMessage()
	{
		// display timeout error message
		final Activity activity = getActivity();
		
		Omniture omniture = Omniture.getInstance();
		if (omniture != null)
		{
			omniture.onRDCGenericErrorMessage();
		}
		
		if(activity != null)
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
			// The dialog cannot be cancelled, so dismissing it always returns to the main menu.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					
					// return user to main menu
					if(activity instanceof MainActivity)
					{
						((MainActivity)activity).addMainMenu();
					}
				}
			});
			alertDialogBuilder.setTitle(R.string.RDC_TIMEOUT_ERROR_MESSAGE_HEADER);
			alertDialogBuilder.setMessage(R.string.RDC_TIMEOUT_ERROR_MESSAGE_BODY);

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}		
	}

	/**
	 * Disable all buttons once the deposit for the current data is complete.
	 */
	private void checkAndDisableButtons()
	{
		// make sure all initial data is valid and activity is accessible
		if(mDataIndex >= 0 && getActivity() instanceof MainActivity)
		{
			MainActivity activity = (MainActivity)getActivity();
			RemoteDepositData rdcData = activity.getRDCDataAtIndex(mDataIndex);
			
			// This method only ever disables buttons. Once the data is complete, the screen stays
			// locked.
			if (rdcData.getIsComplete())
			{
				if (mCancelButton != null)
				{
					mCancelButton.setBackgroundResource(R.drawable.button_green_inactive);
					mCancelButton.setClickable(false);
				}
				
				if (mChangeAccountButton != null)
				{
					mChangeAccountButton.setBackgroundResource(R.drawable.button_green_inactive);
					mChangeAccountButton.setClickable(false);
				}
				
				if (mChangeAmountButton != null)
				{
					mChangeAmountButton.setBackgroundResource(R.drawable.button_green_inactive);
					mChangeAmountButton.setClickable(false);
				}
				
				if (mChangeImageBackButton != null)
				{
					mChangeImageBackButton.setBackgroundResource(R.drawable.button_green_inactive);
					mChangeImageBackButton.setClickable(false);
				}
				
				if (mChangeImageFrontButton != null)
				{
					mChangeImageFrontButton.setBackgroundResource(R.drawable.button_green_inactive);
					mChangeImageFrontButton.setClickable(false);
				}
				
				if (mDepositButton != null)
				{
					// The deposit button uses the red inactive background, and the others use
					// green.
					mDepositButton.setBackgroundResource(R.drawable.button_red_inactive);
					mDepositButton.setClickable(false);
				}
			}
		}
	}

	/**
	 * Deposit the check at the current data index.  
	 * Shows the progress dialog; the result is delivered to returnFromDepositCheck.
	 */
	private void processCheckDeposit()
	{
		// The processing-page event fires even when the deposit is not sent.
		Omniture omniture = Omniture.getInstance();
		if (omniture != null)
		{
			omniture.onRDCProcessingDepositPage();
		}

		// deposit selected check to the server
		if(getActivity() instanceof MainActivity)
		{
			MainActivity activity = (MainActivity)getActivity();
			String processMessage = ResManager.getString(R.string.REVIEW_RDC_PROCESSING_MESSAGE);
			// returnFromDepositCheck removes this counter when the deposit result arrives.
			activity.addProgressDialogCounter(processMessage, false);
			
			// retrieve data to upload for current check
			if(mDataIndex >= 0)
			{
				RemoteDepositData currData = activity.getRDCDataAtIndex(mDataIndex);

				RDCWebCallUtils utils = RDCWebCallUtils.getInstance();
				if (utils != null)
				{
					utils.depositCheck(currData, this);
				}
			}
		}
	}
}
