package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.app.callback.RDCCompleteListener;
import com.lanratro.data.ErrorWebCallResults;
import com.lanratro.data.GetLimitsWebCallResults;
import com.lanratro.data.RemoteDepositData;
import com.lanratro.data.WebCallResults;
import com.lanratro.utils.DecimalDigitsInputFilter;
import com.lanratro.utils.Omniture;
import com.lanratro.utils.RDCWebCallUtils;
import com.lanratro.utils.ResManager;
import com.lanratro.utils.callback.RDCGetLimitsCallback;

import java.text.NumberFormat;
import java.util.Locale;

// fragment (page) to collect amount for remote deposit capture (RDC)
public class CheckAmountFragment extends TDFragment implements OnViewPageChangeListener, RDCCompleteListener, RDCGetLimitsCallback,
    TextWatcher {
  
  /**
   * Argument key for the position of this deposit in MainActivity's RDC data. When absent it reads
   * as -1, and onCreate then asks the activity for the next index.
   */
  public static final String DATA_INDEX_KEY = "com.lanratro.app.CheckAmountFragment.DataIndex";
  /**
   * Argument key. When true, the page edits an existing amount: it prefills that amount and goes
   * to the review page on continue instead of the front picture page.
   */
  public static final String IS_REVIEW = "com.lanratro.app.CheckAmountFragment.isReview";
  private EditText mAmountEditText;
  private Button mCancelButton;
  private Button mContinueButton;
  private int mDataIndex;
  private Dialog mErrorDialog;
  /**
   * Set when the general error dialog is shown. The next onActivityCreated or onFragmentSelected
   * clears it instead of starting another limits request.
   */
  private boolean mFirstRunAfterError;
  private boolean mIsReview;
  /**
   * Written by afterTextChanged. processContinueButtonClick requires it before it accepts an
   * amount.
   */
  private boolean mIsValidAmount;
  /**
   * Stays 0.0 until a limits result arrives, so until then any positive amount opens the
   * exceeded-limit popup.
   */
  private double mLimit;
  private TextView mLogOffTextView;
  /**
   * Keeps a second limits request from starting while one is pending. returnFromGetLimits clears
   * it.
   */
  private boolean mNetworkWorkRunning;
  // flag to track page
  private boolean mTrackPage = true;
  
  @Override
  public void beforeTextChanged(final CharSequence text, final int start, final int length, 
      final int addedLen) {
    // do nothing here
  }
  @Override
  public void onTextChanged(final CharSequence text, final int start, final int length, 
      final int addedLen) {
    // do nothing here
  }
  /**
   * Continue is enabled only when the text parses to a value above zero and the deposit at
   * mDataIndex exists and is not complete. Clickability and background always change together.
   */
  @Override
  public void afterTextChanged(final Editable value) {
    RemoteDepositData tempData = null;
    // check index
    if (mDataIndex >= 0 &&
        getActivity() instanceof MainActivity) {
      MainActivity tempActivity = (MainActivity) getActivity();
      // get RDC data
      tempData = tempActivity.getRDCDataAtIndex(mDataIndex);
    }
    // check value
    if (value != null) {
      // check string value
      String tempText = value.toString();
      // check length
      if (tempText.length() > 0) {
        // try to get double
        try {
          // Double.valueOf also accepts forms such as "1e3" or "Infinity".
          // processContinueButtonClick checks again for infinite and NaN values.
          Double tempDouble = Double.valueOf(tempText);
          // check value
          if (tempDouble != null) {
            // check > 0 and non-null and not complete
            if (tempDouble > 0.0 && 
                tempData != null && 
                !tempData.getIsComplete()) {
              // check continue button
              if (mContinueButton != null) {
                // enable button
                mContinueButton.setClickable(true);
                mContinueButton.setBackgroundResource(R.drawable.button_red_selector);
                mIsValidAmount = true;
              }
            }
            else {
              // check continue button
              if (mContinueButton != null) {
                // disable button
                mContinueButton.setClickable(false);
                mContinueButton.setBackgroundResource(R.drawable.button_red_inactive);
                mIsValidAmount = false;
              }
            }
          }
        }
        catch (NumberFormatException error) {
          // check continue button
          if (mContinueButton != null) {
            // disable button
            mContinueButton.setClickable(false);
            mContinueButton.setBackgroundResource(R.drawable.button_red_inactive);
          }
        }
      }
      else {
        // check continue button
        if (mContinueButton != null) {
          // disable button
          mContinueButton.setClickable(false);
          mContinueButton.setBackgroundResource(R.drawable.button_red_inactive);
        }
      }
    }
  }
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // member variable initialization
    mFirstRunAfterError = false;
    // Without arguments, an empty bundle yields the defaults: not review, index -1.
    Bundle activityBundle = getArguments();
    // check bundle
    if (activityBundle == null) {
      // the bundle did not have the data, use an empty bundle
      activityBundle = new Bundle();
    }
    // get the is review data
    mIsReview = activityBundle.getBoolean(IS_REVIEW, false);
    // get the data index from the bundle
    mDataIndex = activityBundle.getInt(DATA_INDEX_KEY, -1);
    // check data index
    if (mDataIndex < 0) {
      // check activity
      if (!(getActivity() instanceof MainActivity)) {
        // Returning here leaves mDataIndex at -1, so every later lookup by index is skipped.
        // mNetworkWorkRunning and mLimit keep their field defaults of false and 0.0.
        return;
      }
      MainActivity tempActivity = (MainActivity) getActivity();
      // get new data object
      mDataIndex = tempActivity.getRDCDataGetNextIndex();
    } // end if
      // member variable initialization
    mNetworkWorkRunning = false;
    // Reset so that no amount can pass the limit check until this instance has received a limits
    // result.
    mLimit = 0.0;
  } // end onCreate
  
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // get view from the resource file
    return inflater.inflate(R.layout.check_amount, null);
  } // end onCreateView
  
  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Stays null when no index was assigned or the activity is not a MainActivity.
    RemoteDepositData tempData = null;
    if (mDataIndex >= 0 &&
        getActivity() instanceof MainActivity) {
      MainActivity tempActivity = (MainActivity) getActivity();
      // get RDC data
      tempData = tempActivity.getRDCDataAtIndex(mDataIndex);
    }
    // member variable initialization
    mIsValidAmount = false;
    // check track page boolean
    if (mTrackPage) {
      // force false
      mTrackPage = false;
      // get omniture instance
      Omniture tempInstance = Omniture.getInstance();
      // check instance
      if (tempInstance != null) {
        // check is review boolean
        if (mIsReview) {
          // track page
          tempInstance.onRDCEnterAmountPageChangeAmountVersion();
        }
        else {
          // track page
          tempInstance.onRDCEnterAmountPage();
        }
      } // end if
    } // end if
      // get base view
    View tempView = getView();
    // check base view
    if (tempView != null) {
      // get log off text view
      View tempTextView = tempView.findViewById(R.id.CheckAmountLogOffTextView);
      // check text view
      if (tempTextView instanceof TextView) {
        // The log off link shows only while logged in. onFragmentSelected repeats this because the
        // status can change after the view is built.
        mLogOffTextView = (TextView) tempTextView;
        Activity mainActivity = getActivity();
        if (mainActivity instanceof MainActivity) {
          boolean isLoggedIn = ((MainActivity)mainActivity).checkLoggedInStatus();
          if(isLoggedIn)
          {
          	mLogOffTextView.setVisibility(View.VISIBLE);
          }
          else
          {
          	mLogOffTextView.setVisibility(View.GONE);
          }
        }
      } // end if
        // get continue button
      tempTextView = tempView.findViewById(R.id.CheckAmountContinueButton);
      // check button
      if (tempTextView instanceof Button) {
        // Continue starts unclickable; only afterTextChanged enables it.
        mContinueButton = (Button) tempTextView;
        // disable button
        mContinueButton.setClickable(false);
      } // end if
        // get amount edit text
      tempTextView = tempView.findViewById(R.id.CheckAmountAmountEditText);
      // check edit text
      if (tempTextView instanceof EditText) {
        // Clearing before the listener is added does not run afterTextChanged. The review prefill
        // below does run it, so a positive stored amount enables continue. The 12-character length
        // filter and the decimal filter are set only after the prefill, so the prefilled text is
        // not passed through them.
        mAmountEditText = (EditText) tempTextView;
        // clear text
        mAmountEditText.setText("");
        // add change listener
        mAmountEditText.addTextChangedListener(this);
        if (mIsReview && tempData != null) {
          double tempDoubleValue = tempData.getAmount();
          // check value
          if (tempDoubleValue > 0.0) {
            // format value
            NumberFormat tempFormat = NumberFormat.getCurrencyInstance(Locale.US);
            // Example: 1234.5 formats as "$1,234.50". Dropping the first character and the commas
            // gives "1234.50", which Double.valueOf can parse. The length check keeps substring(1)
            // from leaving an empty string.
            String tempFormattedValue = tempFormat.format(tempDoubleValue);
            // check formatted string
            if (tempFormattedValue != null && tempFormattedValue.length() > 1) {
              tempFormattedValue = tempFormattedValue.substring(1).replaceAll(",", "");
              mAmountEditText.setText(tempFormattedValue);
              mAmountEditText.selectAll();
            }
          }
        }
        // set filters
        mAmountEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12), new DecimalDigitsInputFilter()});
      } // end if
        // get button
      tempTextView = tempView.findViewById(R.id.CheckAmountCancelButton);
      // check button
      if (tempTextView instanceof Button) {
        // A completed deposit keeps cancel disabled, with the same look rDCProcessFinished gives
        // it.
        mCancelButton = (Button) tempTextView;
        // check data
        if (tempData != null) {
          // check boolean
          if (tempData.getIsComplete()) {
            // disable button
            mCancelButton.setBackgroundResource(R.drawable.button_green_inactive);
            mCancelButton.setClickable(false);
          }
        }
      }
    }
    // clear error dialog
    mErrorDialog = null;
    // get activity
    Activity tempActivity2 = getActivity();
    // The limits request runs only when this fragment is on top, the user is logged in, the
    // deposit has not had a limits check, and no request is pending.
    boolean tempIsLoggedIn = false;
    // check activity
    if (tempActivity2 instanceof MainActivity) {
      // get logged in status
      tempIsLoggedIn = ((MainActivity) tempActivity2).checkLoggedInStatus();
    }
    // check activity
    if (tempActivity2 instanceof MainActivity) {
      // get top fragment
      Fragment tempFragment = ((MainActivity) tempActivity2).getTopFragment();
      // check fragment
      if (tempFragment == this) {
        // check boolean
        if (mFirstRunAfterError) {
          // clear boolean
          mFirstRunAfterError = false;
        }
        else if (tempIsLoggedIn && 
            !tempData.getPerformedLimitsCheck() && 
            !mNetworkWorkRunning) {
          // set boolean
          mNetworkWorkRunning = true;
          // start getting limit
          startGetLimitProcess();
        } // if
      } // if
    } // if
  } // onActivityCreated
  
  /**
   * Text is cleared on every resume, which runs afterTextChanged and disables continue. In review
   * mode the stored amount is then refilled with the same formatting as in onActivityCreated.
   */
  @Override
  public void onResume() {
    super.onResume();
    // check edit text
    if (mAmountEditText != null) {
      // clear text
      mAmountEditText.setText("");
    }
    if (mIsReview) {
      // check index
      if (mDataIndex >= 0 &&
          getActivity() instanceof MainActivity) {
        MainActivity tempActivity = (MainActivity) getActivity();
        // get RDC data
        RemoteDepositData tempData = tempActivity.getRDCDataAtIndex(mDataIndex);
        // check data
        if (tempData != null) {
          if (mAmountEditText != null) {
            double tempDoubleValue = tempData.getAmount();
            // check value
            if (tempDoubleValue > 0.0) {
              // format value
              NumberFormat tempFormat = NumberFormat.getCurrencyInstance(Locale.US);
              String tempFormattedValue = tempFormat.format(tempDoubleValue);
              // check formatted string
              if (tempFormattedValue != null && tempFormattedValue.length() > 1) {
                tempFormattedValue = tempFormattedValue.substring(1).replaceAll(",", "");
                mAmountEditText.setText(tempFormattedValue);
                mAmountEditText.selectAll();
              }
            }
          }
        }
      }
    }
    // check build
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // get base view
      View tempView = getView();
      // check base view
      if (tempView != null) {
        // On API 11 and later the header image is hidden. onFragmentMovedToTop shows the action
        // bar on the same versions.
        View tempTextView = tempView.findViewById(R.id.CheckAmountHeaderTDImageView);
        // check image view
        if (tempTextView instanceof ImageView) {
          // hide image
          tempTextView.setVisibility(View.GONE);
        }
      }
    }
  }
  
  /**
   * Hides the keyboard before the page moves. The window token is null when the edit text is not
   * attached to a window.
   */
  @Override
  public void onFragmentMoving() {
    // check edit text
    if (mAmountEditText != null) {
      // get activity
      Activity tempActivity = getActivity();
      // check activity
      if (tempActivity != null) {
        // get input service
        Object tempObject = tempActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check service
        if (tempObject instanceof InputMethodManager) {
          InputMethodManager tempManager = (InputMethodManager) tempObject;
          // get window token
          IBinder tempToken = mAmountEditText.getWindowToken();
          // check token
          if (tempToken != null) {
            // hide keyboard
            tempManager.hideSoftInputFromWindow(tempToken, 0);
          }
        }
      }
    }
  }
  
  @Override
  public void onFragmentMovedOffTop() {
    // nothing to do here
  }
  
  /**
   * getActionBar needs API 11, and the call is reached only behind the version check.
   */
  @SuppressLint("NewApi")
  @Override
  public void onFragmentMovedToTop() {
    // check build
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // get activity
      Activity tempActivity = getActivity();
      // check activity
      if (tempActivity != null) {
        // get action bar
        ActionBar tempBar = tempActivity.getActionBar();
        // check bar
        if (tempBar != null) {
          // check is showing
          if (!tempBar.isShowing()) {
            // show action bar
            tempBar.show();
          } // End if
        } // End if
      } // End if
    } // End if
  } // onFragmentMovedToTop
  
  /**
   * Unlike onActivityCreated, this starts a limits request whenever the user is logged in and none
   * is pending. It does not check whether the deposit already had a limits check.
   */
  @Override
  public void onFragmentSelected() {
    // get activity
    Activity tempActivity = getActivity();
    boolean tempIsLoggedIn = false;
	    // check activity
	boolean isLoggedIn = false;
	// Refreshes the log off link each time the page is selected, since the login status may have
	// changed.
	if (getActivity() instanceof MainActivity) {
	// get  logged in status
		isLoggedIn = ((MainActivity) getActivity()).checkLoggedInStatus();
	}
	if (mLogOffTextView != null) {
	    if(isLoggedIn)
	    {
	    	mLogOffTextView.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	mLogOffTextView.setVisibility(View.GONE);
	    }
	} // End if
    // check boolean
    if (mFirstRunAfterError) {
      // clear boolean
      mFirstRunAfterError = false;
    }
    else {
      // check activity
      if (tempActivity instanceof MainActivity) {
        // get  logged in status
        tempIsLoggedIn = ((MainActivity) tempActivity).checkLoggedInStatus();
      }
      // check login status
      if (tempIsLoggedIn) {
        // check edit text
        if (mAmountEditText != null) {
          // request focus
          mAmountEditText.requestFocus();
          // get input service
          Object tempObject = tempActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
          // check service
          if (tempObject instanceof InputMethodManager) {
            ((InputMethodManager) tempObject).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
          } // end if
        } // end if
        // check network running
        if (!mNetworkWorkRunning) {
          // set boolean
          mNetworkWorkRunning = true;
          // start getting limit
          startGetLimitProcess();
        } // end if
      } // end if
    } // end if
  } // end onFragmentSelected
  
  // processes click to close error dialog
  public void processCloseErrorDialog() {
    // check dialog
    if (mErrorDialog != null) {
      // dismiss dialog
      mErrorDialog.dismiss();
      // Cleared so that a second call does nothing.
      mErrorDialog = null;
    } // end if
  } // end processCloseErrorDialog
  
  // processes click to continue with RDC collection/edit
  public void processContinueButtonClick() {
    // check edit text
    if (mAmountEditText != null) {
      // Continue acts only after afterTextChanged has marked the text valid. An amount strictly
      // above mLimit opens the exceeded-limit popup; with a limit of 500.0, 500.00 passes and
      // 500.01 does not.
      CharSequence tempValue = mAmountEditText.getText();
      // check value
      if (tempValue != null) {
        // get string value
        String tempValueString = tempValue.toString();
        // check string
        if (tempValueString.length() > 0 &&
            mIsValidAmount) {
          // get double value
          Double tempDouble = Double.valueOf(tempValueString);
          // check value
          if (!tempDouble.isInfinite() &&
              !tempDouble.isNaN()) {
            // check limit
            if (tempDouble > mLimit) {
              // add popup
              addExceededLimitPopup();
            }
            else {
              // clear error dialog
              mErrorDialog = null;
              // check index
              if (mDataIndex >= 0 &&
                  getActivity() instanceof MainActivity) {
                // The amount is stored on the deposit and the keyboard is hidden before moving on:
                // to the review page in review mode, otherwise to the front picture page.
                MainActivity tempActivity = (MainActivity) getActivity();
                // get RDC data
                RemoteDepositData tempData = tempActivity.getRDCDataAtIndex(mDataIndex);
                // set amount
                tempData.setAmount(tempDouble);
                // check edit text
                if (mAmountEditText != null) {
                  // get input service
                  Object tempObject = tempActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                  // check service
                  if (tempObject instanceof InputMethodManager) {
                    InputMethodManager tempManager = (InputMethodManager) tempObject;
                    // get window token
                    IBinder tempToken = mAmountEditText.getWindowToken();
                    // check token
                    if (tempToken != null) {
                      // hide keyboard
                      tempManager.hideSoftInputFromWindow(tempToken, 0);
                    }
                  } // end if
                } // end if
                  // check is review boolean
                if (mIsReview) {
                  // add review fragment
                  tempActivity.addReviewRDC(mDataIndex);
                }
                else {
                  // add front picture fragment
                  tempActivity.addTakeFrontPicture(mDataIndex, false, false);
                }
              } // end if
            } // end if/else
          } // end if
        } // end if
      } // end if
    } // end if
  } // end processContinueButtonClick
  
  /**
   * Called when the deposit completes. Both buttons become unclickable and take the inactive look.
   */
  @Override
  public void rDCProcessFinished() {
    // check button
    if (mCancelButton != null) {
      // set button to complete
      mCancelButton.setBackgroundResource(R.drawable.button_green_inactive);
      mCancelButton.setClickable(false);
    }
    // check button
    if (mContinueButton != null) {
      // set button to disabled
      mContinueButton.setBackgroundResource(R.drawable.button_red_inactive);
      mContinueButton.setClickable(false);
    } // end if
  } // end rDCProcessFinished
  
  /**
   * While the activity is a MainActivity, every outcome clears the pending flag and removes the
   * progress counter added by startGetLimitProcess.
   */
  @Override
  public void returnFromGetLimits(final WebCallResults results) {
    // check activity
    if (getActivity() instanceof MainActivity) {
      MainActivity tempActivity = (MainActivity) getActivity();
      // clear network working
      mNetworkWorkRunning = false;
      // remove dialog counter
      tempActivity.removeDialogCounter(true);
      // check index
      if (mDataIndex >= 0) {
        // get data
        RemoteDepositData tempData = tempActivity.getRDCDataAtIndex(mDataIndex);
        // check result type
        if (results instanceof GetLimitsWebCallResults) {
          GetLimitsWebCallResults tempLimitsResults = (GetLimitsWebCallResults) results;
          // Marks the deposit so that onActivityCreated does not request limits for it again.
          tempData.setPerformedLimitsCheck(true);
          // get limit
          mLimit = tempLimitsResults.getLimit();
          // check edit text
          if (mAmountEditText != null) {
            // request focus
            mAmountEditText.requestFocus();
            // get input service
            Object tempObject = tempActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // check service
            if (tempObject instanceof InputMethodManager) {
              ((InputMethodManager) tempObject).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } // end if
          } // end if
        }
        else if (results instanceof ErrorWebCallResults) {
          // Status 1002 sets the login status to logged out. Status -1000 or -1001 shows the
          // timeout dialog. Any other code shows the general error dialog.
          ErrorWebCallResults tempErrorResults = (ErrorWebCallResults) results;
          // get error code
          int tempStatusCode = tempErrorResults.getStatusCode();
          // check error code
          if (tempStatusCode == 1002) {
            // login status change
            tempActivity.changeLoggedInStatus(false);
          }
          else if (tempStatusCode == -1000 || tempStatusCode == -1001) {
            // show timeout message
            addTimeoutMessage();
          }
          else {
            // add general error message popup
            addGeneralErrorMessageDialog();
          } // end if / else if / else block
        }
        else {
          // add error message
          addGeneralErrorMessageDialog();
        } // end if/else
      } // end if
    } // end if
  } // end returnFromGetLimits
  
  // displays alert popup to user, based on the exceeded limit for a deposit
  private void addExceededLimitPopup() {
    // get tracking instance
    Omniture tempInstance = Omniture.getInstance();
    // check instance
    if (tempInstance != null) {
      // track page
      tempInstance.onRDCEnterAmountPageOverLimitPage();
    }
    // get activity
    Activity tempActivity = getActivity();
    // check activity
    if (tempActivity != null) {
      // get layout inflater
      LayoutInflater tempInflater = tempActivity.getLayoutInflater();
      // inflate layout
      View tempView = tempInflater.inflate(R.layout.check_amount_limit_popup, null);
      // check view
      if (tempView != null) {
        // get text view
        View tempTextView = tempView.findViewById(R.id.CheckAmountLimitPopupTextView);
        // check text view
        if (tempTextView instanceof TextView) {
          TextView tempTextView2 = (TextView) tempTextView;
          tempTextView2.setText(ResManager.getString(R.string.CHECK_AMOUNT_EXCEEDED_LIMIT_ERROR_MESSAGE));
        }
        // get alert builder
        AlertDialog.Builder tempBuilder = new AlertDialog.Builder(tempActivity);
        // The dialog has no builder buttons and cannot be cancelled. It is kept in mErrorDialog so
        // that processCloseErrorDialog can dismiss it.
        tempBuilder.setCancelable(false);
        tempBuilder.setTitle(R.string.CHECK_AMOUNT_EXCEEDED_LIMIT_ERROR_HEADER);
        tempBuilder.setView(tempView);
        // build dialog
        mErrorDialog = tempBuilder.create();
        // display dialog
        mErrorDialog.show();
      } // end if
    } // end if
  } // end addExceededLimitPopup
  
  // displays a general error dialog to the user
  private void addGeneralErrorMessageDialog() {
    // set force clear networking boolean
    mFirstRunAfterError = true;
    // get activity
    final Activity tempActivity = getActivity();
    // get tracking instance
    Omniture tempInstance = Omniture.getInstance();
    // check instance
    if (tempInstance != null) {
      // track page
      tempInstance.onRDCGenericErrorMessage();
    }
    // check activity
    if (tempActivity != null) {
      // Dismissing returns to the main menu. The flag set above makes the next selection or view
      // creation skip one limits request.
      AlertDialog.Builder tempBuilder = new AlertDialog.Builder(tempActivity);
      tempBuilder.setCancelable(false);
      tempBuilder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
          dialog.dismiss();
          if (tempActivity instanceof MainActivity) {
            ((MainActivity) tempActivity).addMainMenu();
          }
        }
      });
      tempBuilder.setTitle(R.string.RDC_GENERAL_ERROR_MESSAGE_HEADER);
      tempBuilder.setMessage(R.string.RDC_GENERAL_ERROR_MESSAGE_BODY);
      AlertDialog tempDialog = tempBuilder.create();
      tempDialog.show();
    } // end if
  } // end addGeneralErrorMessageDialog
  
  // displays a timeout error dialog to the user
  private void addTimeoutMessage() {
    // get activity
    final Activity tempActivity = getActivity();
    // get tracking instance
    Omniture tempInstance = Omniture.getInstance();
    // check instance
    if (tempInstance != null) {
      // track page
      tempInstance.onRDCGenericErrorMessage();
    }
    // check activity
    if (tempActivity != null) {
      // Behaves like the general error dialog, but mFirstRunAfterError is not set, so the next
      // selection may request limits again.
      AlertDialog.Builder tempBuilder = new AlertDialog.Builder(tempActivity);
      tempBuilder.setCancelable(false);
      tempBuilder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
          dialog.dismiss();
          if (tempActivity instanceof MainActivity) {
            ((MainActivity) tempActivity).addMainMenu();
          }
        }
      });
      tempBuilder.setTitle(R.string.RDC_TIMEOUT_ERROR_MESSAGE_HEADER);
      tempBuilder.setMessage(R.string.RDC_TIMEOUT_ERROR_MESSAGE_BODY);
      AlertDialog tempDialog = tempBuilder.create();
      tempDialog.show();
    } // end if
  } // end addTimeoutMessage
  
  // starts process to retrieve deposit limits for user
  private void startGetLimitProcess() {
    // get web call instance
    RDCWebCallUtils tempInstance = RDCWebCallUtils.getInstance();
    // check instance
    if (tempInstance != null) {
      // get activity
      Activity tempActivity = getActivity();
      // check activity
      if (tempActivity instanceof MainActivity) {
        ((MainActivity) tempActivity).addProgressDialogCounter(null, false);
      } // end if
        // start limit retrieval
      tempInstance.getCheckLimit(this);
    } // end if
  } // end startGetLimitProcess
} // end CheckAmountFragment
