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
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.data.AccountData;
import com.lanratro.data.DepositReceipt;
import com.lanratro.data.ErrorWebCallResults;
import com.lanratro.data.GetImagesWebCallResults;
import com.lanratro.data.WebCallResults;
import com.lanratro.utils.Omniture;
import com.lanratro.utils.RDCWebCallUtils;
import com.lanratro.utils.callback.RDCGetCheckImageCallback;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Created to display details of a single Mobile Deposit Receipt 
 */
public class RDCMobileDepositSingleReceiptFragment extends TDFragment implements
		OnViewPageChangeListener, RDCGetCheckImageCallback {
	public static final String DATA_KEY = "com.lanratro.app.RDCMobileDepositReceiptFragment.data";
	/**
	 * Android DateFormat pattern: zero-padded month and day, four-digit year, then a 12-hour clock
	 * hour without a leading zero, minutes and the AM/PM marker.
	 */
	private static final String DATE_FORMAT = "MM/dd/yyyy h:mm a";

	private DepositReceipt mData;
	/**
	 * Per-instance guard, so repeated onCreate calls on this same object report the page view only
	 * once.
	 */
	private boolean mTrackPage = true;

	private TextView mLogOffTextView;
	private ImageView mCheckImageView;
	/**
	 * True while a check-image request is outstanding. It stops onActivityCreated and
	 * onFragmentSelected from starting a second request, and returnFromGetCheckImage clears it.
	 */
	private boolean mNetworkRunning;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//track omniture
		if (mTrackPage) {
			mTrackPage = false;
			Omniture omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCTransactionDetailsPage();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.rdc_mobile_deposit_single_receipt, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Store the activity
		Activity activity = getActivity();
		View view = getView();

		// Get the arguments
		Bundle bundle = getArguments();
		// With no arguments, mData ends up null. Every field is then left unset and
		// startGetCheckImage makes no web call.
		if (bundle == null) {
			bundle = new Bundle();
		}

		mData = (DepositReceipt) bundle.getParcelable(DATA_KEY);

		if (view != null) {
			// Find the log off text view
			View child = view
					.findViewById(R.id.RDCMobileDepositSingleReceiptLogOffTextView);
			if (child instanceof TextView) {
				TextView textView = (TextView) child;
				mLogOffTextView = textView;

				// Determine if the user is logged in
				if (activity instanceof MainActivity) {
					boolean status = ((MainActivity) activity)
							.checkLoggedInStatus();
					if (status) {
						mLogOffTextView.setVisibility(View.VISIBLE);
					} else {
						mLogOffTextView.setVisibility(View.GONE);
					}
				}
			}

			// Retrieve the check image view
			child = view
					.findViewById(R.id.RDCMobileDepositSingleReceiptImageView);
			if (child instanceof ImageView) {
				ImageView imageView = (ImageView) child;
				mCheckImageView = imageView;
			}

			// Account Name
			child = view
					.findViewById(R.id.RDCMobileDepositSingleReceiptAccountNameTextView);
			if (child instanceof TextView) {
				TextView textView = (TextView) child;
				if (mData != null) {
					AccountData account = mData.getAccount();
					if (account != null) {
						String name = account.getAccountName();
						textView.setText(name);
					}
				}
			}
			// Account Number (the partial account number)
			child = view
					.findViewById(R.id.RDCMobileDepositSingleReceiptAccountNumberTextView);
			if (child instanceof TextView) {
				TextView textView = (TextView) child;
				if (mData != null) {
					AccountData account = mData.getAccount();
					if (account != null) {
						String number = account.getAccountPartialNumber();
						textView.setText(number);
					}
				}
			}
			// Amount - use the currency format
			child = view
					.findViewById(R.id.RDCMobileDepositSingleReceiptAmountTextView);
			if (child instanceof TextView) {
				TextView textView = (TextView) child;
				if (mData != null) {
					NumberFormat format = NumberFormat
							.getCurrencyInstance(Locale.US);
					// Always US currency formatting, whatever the device locale. For example,
					// 1234.5 is shown as $1,234.50.
					String strAmount = format.format(mData.getEventAmountTypeValue());
					textView.setText(strAmount);
				}
			}

			// Date
			child = view
					.findViewById(R.id.RDCMobileDepositSingleReceiptDateTextView);
			if (child instanceof TextView) {
				TextView textView = (TextView) child;
				if (mData != null) {
					long dateLong = mData.getReferenceProcessingTimeStamp();
					Calendar cal = Calendar.getInstance();
					if (cal != null) {
						cal.setTimeInMillis(dateLong);
						
						//TODO: Does the implementation below make any sense? 
						//Shouldn't the processing time be tied to the timezone
						//where the check was deposited?
						
						String[] availableTimeZoneIDstrs = TimeZone.getAvailableIDs();
						// Every available ID is checked and each match replaces the zone set
						// before it. Of EST5EDT, America/New_York and EST, the one that comes last
						// in the returned array wins. If none is present, the calendar keeps the
						// device default zone.
						if (availableTimeZoneIDstrs != null) {
						    for (String strZone : availableTimeZoneIDstrs) {
						        if (strZone != null) {
						            if (strZone.equalsIgnoreCase("EST5EDT")) {
						                cal.setTimeZone(TimeZone.getTimeZone(strZone));
						            } else if (strZone.equalsIgnoreCase("America/New_York")) {
						                cal.setTimeZone(TimeZone.getTimeZone(strZone));
						            } else if (strZone.equalsIgnoreCase("EST")) {
						                cal.setTimeZone(TimeZone.getTimeZone(strZone));
						            }
						        }
						    }
						}
						// Date
						
						CharSequence csDate = DateFormat.format(DATE_FORMAT,
								cal);
						textView.setText(csDate);
					}
				}
			}
		}

		boolean bLoggedIn = false;
		if (activity instanceof MainActivity) {
			boolean status = ((MainActivity) activity).checkLoggedInStatus();
			bLoggedIn = status;
		}

		// Make sure that this fragment is in the top of the page view fragment
		// manager
		if (activity instanceof MainActivity) {
			Fragment topFragment = ((MainActivity) activity).getTopFragment();
			// The request starts here only when this fragment is already on top. Otherwise
			// onFragmentSelected starts it once the page is selected.
			if (topFragment == this) {
				// If it is, then that means that this is not just a data change
				// Since the image must be reloaded each time a new transaction
				// is selected,
				// Check to see if the user is loggged in. If so, kick off the
				// get check image call
				if (bLoggedIn) {
					if (!mNetworkRunning) {
						mNetworkRunning = true;
						startGetCheckImage();
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The header image is hidden only on API 11 and up. Below that it stays visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			View rootView = getView();
			if (rootView != null) {
				View child = rootView
						.findViewById(R.id.RDCMobileDepositSingleReceiptHeaderTDImageView);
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
		// getActionBar exists only from API 11. This check is what the NewApi suppression relies
		// on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// If the user moved back to this page...make sure that the action
			// bar is showing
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

		// If this fragment is selected, but the user is not logged in, then the
		// network call was not started yet, do it now
		if (status) {
			// onActivityCreated may already have started the request, so the flag keeps this from
			// sending a duplicate.
			if (!mNetworkRunning) {
				mNetworkRunning = true;
				startGetCheckImage();
			}
		}
	}

	@Override
	public void returnFromGetCheckImage(WebCallResults results) {
		// Cleared before the result is handled, so selecting the page again after any outcome can
		// issue a new request.
		mNetworkRunning = false;
		Activity activity = getActivity();

		// Balances the addProgressDialogCounter call made in startGetCheckImage.
		if (activity instanceof MainActivity) {
			((MainActivity) activity).removeDialogCounter(true);
		}

		if (results instanceof GetImagesWebCallResults) {
			GetImagesWebCallResults finalResults = (GetImagesWebCallResults) results;
			String strBase64Image = finalResults.getCheckFront();
			if (strBase64Image != null) {
				if (strBase64Image.length() > 0) {
					byte[] byteData = Base64.decode(strBase64Image,
							Base64.DEFAULT);
					if (byteData != null) {
						if (byteData.length > 0) {
    						// Create Bitmap with bitmap options
    						// Use a sample size to scale down the image
							
							BitmapFactory.Options options = new BitmapFactory.Options();
							// Decodes at 1/4 width and 1/4 height, which is 1/16 of the pixels.
							// For example, a 1600x800 image becomes 400x200.
							options.inSampleSize = 4;
							Bitmap image = BitmapFactory.decodeByteArray(byteData, 0,
									byteData.length, options);
							Resources resources = getResources();
    						// decodeByteArray returns null for bytes it cannot decode. In that
    						// case the image view keeps whatever it showed before.
    						if (image != null && resources != null) {
    							// Create the bitmap drawable
    							BitmapDrawable drawable = new BitmapDrawable(
    									resources, image);
    
    							mCheckImageView.setImageDrawable(drawable);
    						}
						}
					}
				}
			}
		} else if (results instanceof ErrorWebCallResults) {
			ErrorWebCallResults finalResults = (ErrorWebCallResults) results;
			int errorCode = finalResults.getStatusCode();

			// Only the session-terminated code changes the login state. It shows no dialog.
			if (errorCode == 1002) {
				// If the user's session has been terminated then take the user
				// back to the login screen
				if (activity instanceof MainActivity) {
					((MainActivity) activity).changeLoggedInStatus(false);
				}
			} else if (errorCode == -1000
					|| errorCode == -1001) {
				addTimeoutMessage();
			} else {
				// Add the general error message dialog box
				addGeneralErrorMessageDialog();
			}
		} else {
			// Add the general error message dialog box
			addGeneralErrorMessageDialog();
		}

	}

	/**
	 * addGeneralErrorMessageDialog: Add the error message dialog box
	 */
	private void addGeneralErrorMessageDialog() {
		Activity activity = getActivity();
		if (activity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Not cancelable, so the Dismiss button is the only way to close it, and closing it
			// always goes back to the main menu.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.DISMISS,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (activity instanceof MainActivity) {
								((MainActivity) activity).addMainMenu();
							}

						}
					});
			builder.setTitle(R.string.RDC_GENERAL_ERROR_MESSAGE_HEADER);
			builder.setMessage(R.string.RDC_GENERAL_ERROR_MESSAGE_BODY);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * addTimeoutMessage: Add the general timeout message dialog box
	 */
	private void addTimeoutMessage() {
		Activity activity = getActivity();
		// Unlike the general error dialog, the timeout path also records an analytics event.
		Omniture omniture = Omniture.getInstance();
		if (omniture != null) {
			omniture.onRDCGenericErrorMessage();
		}

		if (activity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.DISMISS,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (activity instanceof MainActivity) {
								((MainActivity) activity).addMainMenu();
							}

						}
					});
			builder.setTitle(R.string.RDC_TIMEOUT_ERROR_MESSAGE_HEADER);
			builder.setMessage(R.string.RDC_TIMEOUT_ERROR_MESSAGE_BODY);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * startGetCheckImage: Start the get check image web call
	 */
	private void startGetCheckImage() {
		RDCWebCallUtils utils = RDCWebCallUtils.getInstance();
		if (utils != null) {
			Activity activity = getActivity();
			// The spinner is shown only for a request that is sent.
			if (mData != null && activity instanceof MainActivity) {
				((MainActivity) activity).addProgressDialogCounter(null, false);
			}
			if (mData != null) {
				// The receipt's reference type identifies which check image to fetch.
				utils.getCheckImage(this, mData.getReferenceType());
			} else {
				// Without a receipt no request is outstanding.
				mNetworkRunning = false;
			}
		}
	}
}
