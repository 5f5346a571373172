package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanratro.R;
import com.lanratro.app.callback.LoggedInStatusChangeListener;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.data.AcceptTermsAndConditionsWebCallResults;
import com.lanratro.data.AcceptedTermsAndConditionsCheckWebCallResults;
import com.lanratro.data.EligibilityCheckWebCallResults;
import com.lanratro.data.ErrorWebCallResults;
import com.lanratro.data.GetTermsAndConditionsWebCallResults;
import com.lanratro.data.RDCMenuData;
import com.lanratro.data.WebCallResults;
import com.lanratro.utils.InternetChecker;
import com.lanratro.utils.LaunchWebBrowser;
import com.lanratro.utils.Omniture;
import com.lanratro.utils.RDCWebCallUtils;
import com.lanratro.utils.ResManager;
import com.lanratro.utils.callback.RDCAcceptTermsAndConditionsCallback;
import com.lanratro.utils.callback.RDCAcceptedTermsAndConditionsCheckCallback;
import com.lanratro.utils.callback.RDCEligibilityCheckCallback;
import com.lanratro.utils.callback.RDCGetTermsAndConditionsCallback;
import com.lanratro.webkit.TDLoginWebView;
import com.lanratro.webkit.TDWebView;
import com.lanratro.webkit.callback.TDLoginWebViewCallback;

import java.util.Locale;

/**
 * RDCMenuFragment is the Fragment that is displayed when an RDC Mobile
 * Deposit Check is selected from the main menu
 *
 */
public class RDCMenuFragment extends TDFragment implements LoggedInStatusChangeListener,
                                                           OnViewPageChangeListener,
                                                           RDCAcceptedTermsAndConditionsCheckCallback,
                                                           RDCAcceptTermsAndConditionsCallback,
                                                           RDCEligibilityCheckCallback,
                                                           RDCGetTermsAndConditionsCallback,
                                                           TDLoginWebViewCallback {

	//Constants to find index of each page in the ViewFlipper
	private static final int MOBILE_DEPOSITS_INDEX = 0;
	/**
	 * These indices, together with the one above, must match the order of the children of
	 * RDCMenuViewFlipper in the rdc_menu layout.
	 */
	private static final int TERMS_AND_CONDITIONS_INDEX = 1;
	private static final int ELIGIBILITY_DECLINED_INDEX = 2;
	private static final int LOGIN_INDEX = 3;
	private static final int BLANK_PAGE_INDEX = 4;

	/**
	 * Argument key for the index passed to getRDCMenuDataAtIndex. Fragments built without it get
	 * -1.
	 */
	public static final String DATA_INDEX_KEY = "com.lanratro.app.RDCMenuFragment.DataIndex";
	
	private Button mTermsAndConditionsAcceptButton;
	private Button mTermsAndConditionsCancelButton;
	private TextView mHeaderTextView;	
	private TextView mLogOffTextView;
	private TDWebView mTermsAndConditionsWebView;
	private ViewFlipper mViewFlipper;
	
	//Index of the RDCMenuData that is used by this instance of the RDCMenuFragment
	private int mDataIndex;
	
	//Fields for displaying the login web page and handling its navigation
	private TDLoginWebView mWebView;
	private LinearLayout mContentLinearLayout;
	
	//The date of the Terms and Conditions document
	private String mDocumentDate;
	
	//true if a network web call is currently in progress, false otherwise
	//this variable is used to prevent duplicate background network calls
	private boolean mNetworkWorkRunning;
	
	//true if performScreenLaunchTasks is being called for the first time after a network error,
	//false otherwise
	private boolean mFirstRunAfterError;
	
	/**
	 * Lets analytics record only the first of the mobile deposits, terms and conditions, or
	 * eligibility declined pages that this instance shows. Later page changes are not reported.
	 */
	private boolean mTrackPage = true;
	
	/**
	 * loggedInStatusChanged is called when the logged in status of the user changes
	 * @param newValue holds the new value of the logged in status
	 */
	@Override
	public void loggedInStatusChanged(boolean newValue) {

		if (mLogOffTextView != null) {

			if (newValue == true) {
				mLogOffTextView.setVisibility(View.VISIBLE);
			}
			else {
				mLogOffTextView.setVisibility(View.GONE);
			}
		}

		//clear the screen
		changeToBlankPage();
		
		// On login, and only when this is the top fragment, the eligibility check starts directly
		// without consulting the stored hasPerformedEligibilityCheck flag. Its result then
		// continues through performScreenLaunchTasks.
		if (newValue == true) { 

			//get the activity that consists of this fragment
			Activity activity = getActivity();
			if (activity instanceof MainActivity) {

				//get the top Fragment
				Fragment fragment = ((MainActivity) activity).getTopFragment();

				//make sure this Fragment is the top one, otherwise we should do nothing
				if (fragment == this) {

					//make sure we are not currently running a network call
					if (mNetworkWorkRunning == false) {
					
						//we are now running a network call, don't allow another one
						mNetworkWorkRunning = true;
						
						//perform the next network call
						startEligibilityCheck();
					}
				}
			}
		}
	}

	/**
 	 * onCreate is a standard callback method
 	 * @param savedInstanceState holds the saved values from the previous version of this Fragment
 	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//get the Bundle that was passed to the Fragment
		Bundle extras = getArguments();

		// getArguments() returns null when no arguments were set. The empty Bundle then makes
		// mDataIndex fall back to -1, which turns off all logic that needs the RDCMenuData.
		if (extras == null) {
			extras = new Bundle();
		}

		//get the index of which RDCMenuData this 
		//fragment should use
		mDataIndex = extras.getInt(DATA_INDEX_KEY, -1);
		
		//initialize private variables
		mDocumentDate = "";

		// mDocumentDate stays empty until a terms document has been fetched.
		mFirstRunAfterError = false;
		mNetworkWorkRunning = false;
	}

	/**
 	 * onCreateView is a standard callback method that is called to create the user interface
 	 * @param inflater is used to build the menu
 	 * @param container holds the container of the user interface
 	 * @param savedInstanceState holds the saved values from the previous version of this Fragment
 	 * @return View holds the root of the user interface
 	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//inflate the rdc_menu XML file and return it
		return inflater.inflate(R.layout.rdc_menu, null);
	}

	/**
 	 * onActivityCreated is a standard callback method that is called when the Activity of this Fragment has been created
 	 * @param savedInstanceState holds the saved values from the previous version of this Fragment
 	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		//call the super onActivityCreated() method
		super.onActivityCreated(savedInstanceState);
		
		//local finals so they can be seen in inner classes
		final Activity activity = getActivity();
		
		//get the View for this Fragment
		View view = getView();

		//see if the view is OK
		if (view != null) {

			//see if we can get the LogOff TextView
			View textView = view.findViewById(R.id.RDCMenuLogOffTextView);
			// The initial log-off link visibility follows the login status. It stays as laid out
			// when the activity is not a MainActivity.
			if (textView instanceof TextView) {

				//cast the View reference to a TextView reference
				mLogOffTextView = (TextView) textView;
				
				if (activity instanceof MainActivity) {
					//see if the user is logged in
					boolean loggedIn = ((MainActivity) activity).checkLoggedInStatus();
					
					if (loggedIn == true) {
						mLogOffTextView.setVisibility(View.VISIBLE);
					}
					else {
						mLogOffTextView.setVisibility(View.GONE);
					}
					
				}
			}
			
			
			//try to get the TDWebView
			View webView = view.findViewById(R.id.RDCMenuTermsAndConditionsWebView);
			if (webView instanceof TDWebView) {
				mTermsAndConditionsWebView = (TDWebView) webView;
			}
			
			//try to get the ViewFlipper and store it
			View flipper = view.findViewById(R.id.RDCMenuViewFlipper);
			if (flipper instanceof ViewFlipper) {
				mViewFlipper = (ViewFlipper) flipper;
			}
			
			//try to get the HeaderTextView and store it
			View text = view.findViewById(R.id.RDCMenuHeaderTextView);
			if (text instanceof TextView) {
				mHeaderTextView = (TextView) text;
			}
			
			//try to get the TermsAndConditionsAcceptButton and store it
			View button = view.findViewById(R.id.RDCMenuTermsAndConditionsAcceptButton);
			if (button instanceof Button) {
				mTermsAndConditionsAcceptButton = (Button) button;
			}
			
			//try to get the TermsAndConditionsCancelButton and store it
			button = view.findViewById(R.id.RDCMenuTermsAndConditionsCancelButton);
			if (button instanceof Button) {
				mTermsAndConditionsCancelButton = (Button) button;
			}

			//disable the terms and conditions buttons
			disableTermsAndConditionsButtons();

			//get the terms and conditions top text view
			View termsTopView = view.findViewById(R.id.RDCMenuTermsAndConditionsTopTextView);
			if (termsTopView instanceof TextView) {
				
				TextView termsTopTextView = (TextView) termsTopView;
				
				if (activity != null) {

					//get top message so we can look for the URL
					String message = ResManager.getString(R.string.RDC_MENU_TERMS_AND_CONDITIONS_HEADER);
					// The host text is searched in a lowercased copy, and the index found is
					// applied to the original message. This relies on lowercasing leaving the
					// length of the preceding text unchanged. Locale.US keeps the lowercasing
					// independent of the device language.
					if (message != null) {

						//see if we can find instances of the url without the
						//leading http(s)
						int index = message.toLowerCase(Locale.US).indexOf("lenderportal.example");

						//see if we found the url
						if (index >= 0) {

							//get the Factory so that we can create a span
							Spannable.Factory factory = Spannable.Factory.getInstance();
							if (factory != null) {

								//Create the new Spannable with the message created
								Spannable spannable = factory.newSpannable(message);
								// The span covers exactly the 20 characters of
								// "lenderportal.example", so a match at index 30 links characters
								// 30 to 49. Only the first occurrence is linked.
								// INCLUSIVE_EXCLUSIVE extends the span over text inserted at its
								// start but not at its end. The LinkMovementMethod set below is
								// what makes the ClickableSpan respond to taps.
								if (spannable != null) {

									ClickableSpan clickableSpan = new ClickableSpan() {
										public void onClick(View v) {

											if (activity != null) {
												
												Omniture omniture = Omniture.getInstance();
												if (omniture != null) {
													omniture.onRDCTermsAndConditionsPageExternalLink();
												}

												// When offline, a tap is still reported to analytics
												// but no browser is opened.
												if (InternetChecker.isOnline(activity)) {
													//get the URL that we should launch the browser with
													LaunchWebBrowser launcher = new LaunchWebBrowser(activity, ResManager.getString(R.string.RDC_MENU_TERMS_AND_CONDITIONS_PRINT_URL));
													launcher.launchSite();
												}
											}
										}
									};

									//set the clickable span that we created in the spannable string
									spannable.setSpan(clickableSpan, index, index + "lenderportal.example".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

									//set the text in the TextView to this spannable message
									termsTopTextView.setText(spannable);

									//allow the user to interact with the link again
									termsTopTextView.setMovementMethod(LinkMovementMethod.getInstance());
								}
							}
						}
					}
				}
			}

			View declinedView = view.findViewById(R.id.RDCMenuEligibilityDeclinedTextView);
			if (declinedView instanceof TextView) {

				TextView declinedTextView = (TextView) declinedView;

				//get message
				String message = declinedTextView.getText().toString();

				//get the Factory so that we can create a span
				Spannable.Factory factory = Spannable.Factory.getInstance();

				if (message != null && message.length() > 0 && factory != null) {

					Spannable spannable = factory.newSpannable(message);
					if (spannable != null) { 

						String tempMessage = message.toLowerCase(Locale.US);

						//define search string - should match everything in the XML layout up to the first
						//non-alphanumeric character
						final String searchString = "north lender";

						//see if we can find instances of the search string
						int index = tempMessage.indexOf(searchString);

						// Only the first case-insensitive match of the 12-character "north lender"
						// becomes a link. The text comes from the layout, so this search string
						// must keep matching it; if nothing matches, the plain layout text stays.
						if (index >= 0) {

							ClickableSpan clickableSpan = new ClickableSpan() {
								public void onClick(View v) {

									if (activity != null) {
										Omniture omniture = Omniture.getInstance();
										if (omniture != null) {
											omniture.onRDCEligibilityDeclinedPageLocationsLink();
										}
										
										// The link opens the locations screen, and only through a
										// MainActivity.
										if (activity instanceof MainActivity) {
											((MainActivity) activity).addLocationsFragment();
										}
									}
								}
							};

							//set the clickable span that we created in the spannable string
							spannable.setSpan(clickableSpan, index, index + searchString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

							//set the text in the TextView to this spannable message
							declinedTextView.setText(spannable);

							//allow the user to interact with the link again
							declinedTextView.setMovementMethod(LinkMovementMethod.getInstance());
						}
					}
				}
			}
		}
	
		//initialize the WebView
		initializeWebView();

		//perform screen launch tasks
		performScreenLaunchTasks();
	}

	/**
 	 * onResume is a standard callback method that is called when the fragment comes back into the foreground
 	 */
	@Override
	public void onResume() {
		
		// On API 11 and later the header image is hidden each time the fragment resumes; on
		// earlier versions it stays as laid out.
		super.onResume();
		
		//if Android 3.0 or greater, hide the header image on the top of the screen
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

			//get the root of the view
			View view = getView();
			if (view != null) {

				//get the header image view
				View imageView = view.findViewById(R.id.RDCMenuHeaderTDImageView);
				if (imageView instanceof ImageView) {

					//hide the header image
					imageView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
 	 * onFragmentMoving is a method that is called when this Fragment is being moved from the top to the bottom
 	 */
	@Override
	public void onFragmentMoving() {

	}

	/**
 	 * onFragmentMovedOffTop is a method that is called when this Fragment is put on the bottom
 	 */
	@Override
	public void onFragmentMovedOffTop() {

	}
	
	/**
 	 * onFragmentMovedToTop is a method that is called when this Fragment is moved to the top
 	 */
	@SuppressLint("NewApi")
	@Override
	public void onFragmentMovedToTop() {

		//if Android 3.0 or greater, we should make sure the ActionBar is visible
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

			//get the Activity so we can access its ActionBar
			Activity activity = getActivity();

			//make sure the Activity is valid
			if (activity != null) { 

				//get the ActionBar
				ActionBar actionBar = activity.getActionBar();

				//make sure the ActionBar is valid
				if (actionBar != null) {

					//see if the ActionBar is not visible
					if (actionBar.isShowing() == false) {

						//make the ActionBar visible
						actionBar.show();
					}
				}
			}
		}
	}

	/**
 	 * onFragmentSelected is a method that is called when this Fragment is selected from the bottom of the stack and moved to the top
 	 */
	@Override
	public void onFragmentSelected() {
		
		//get the activity that consists of this fragment
		Activity activity = getActivity();

		// Any activity other than a MainActivity counts as logged out here.
		boolean loggedIn = false;
		if (activity instanceof MainActivity) {

			//see if the user is logged in
			loggedIn = ((MainActivity) activity).checkLoggedInStatus();
		}

		if (mLogOffTextView != null) {

			if (loggedIn == true) {
				mLogOffTextView.setVisibility(View.VISIBLE);
			}
			else {
				mLogOffTextView.setVisibility(View.GONE);
			}
		}

		//perform screen launch tasks
		performScreenLaunchTasks();
	}

	/**
 	 * pageFinishedLoading is a method that is called when the loading of the web page has finished
 	 */
	@Override
	public void pageFinishedLoading() {

		//display the login page
		changeToLoginPage();
	}

	/**
 	 * pageStartedLoading is a method that is called when the loading of the web page has started
 	 */
	@Override
	public void pageStartedLoading() {

		//display the blank page
		changeToBlankPage();
	}

	/**
 	 * processDepositCheckButtonClick is a method that is called when the
 	 * deposit check button is clicked
 	 */
	public void processDepositCheckButtonClick() {
		//go to the check amount screen
		if (getActivity() instanceof MainActivity) {

			((MainActivity) getActivity()).addCheckAmount(-1, false);
		}
	}

	/**
 	 * processDepositReceiptsButtonClick is a method that is called when the deposit
 	 * receipts button is clicked
 	 */
	public void processDepositReceiptsButtonClick() {

		//get the activity that consists of this fragment
		Activity activity = getActivity();
		if (activity instanceof MainActivity) {

			//replace the current Fragment with the RDCMobileDepositReceiptsFragment
			((MainActivity) activity).addRDCMobileDepositReceipts();
		}
	}

	/**
 	 * processTermsAndConditionsAcceptButtonClick is a method that is called when the
 	 * accept button is clicked on the terms and conditions page
 	 */
	public void processTermsAndConditionsAcceptButtonClick() {
		
		//perform the network call to accept the terms and conditions
		startAcceptTermsAndConditions();
	}

	/**
 	 * returnFromAcceptedTermsAndConditionsCheck is a method that is called from 
 	 * RDCWebCallUtils when the call to checkAcceptedTermsAndConditions is finished
 	 * @param results holds the Object that was created during the web call
 	 */
	@Override
	public void returnFromAcceptedTermsAndConditionsCheck(WebCallResults results) {
		
		// Cleared first, before any activity check, so the guard against duplicate web calls
		// reopens even when the fragment has no MainActivity and the result is otherwise dropped.
		mNetworkWorkRunning = false;
		
		if (getActivity() instanceof MainActivity) {
			
			MainActivity activity = (MainActivity) getActivity();
			
			//remove a progress dialog counter
			activity.removeDialogCounter(true);
			
			// mDataIndex is -1 when no index argument was passed. In that case the progress
			// counter is still removed, but the result, including any error, is ignored.
			if (mDataIndex >= 0) {
				
				//get the RDCMenuData so it can be set to whether or not the user has accepted
				//the terms and conditions
				RDCMenuData data = activity.getRDCMenuDataAtIndex(mDataIndex);
				
				if (results instanceof AcceptedTermsAndConditionsCheckWebCallResults) {
					
					//cast the WebCallResults reference to a AcceptedTermsAndConditionsCheckWebCallResults reference
					AcceptedTermsAndConditionsCheckWebCallResults finalResults = (AcceptedTermsAndConditionsCheckWebCallResults) results;
					
					//set the hasPerformedCheckForAcceptedTermsAndConditions boolean to true
					data.setHasPerformedCheckForAcceptedTermsAndConditions(true);
					
					//set the hasAcceptedTermsAndConditions to the how the user responded to the web call
					data.setHasAcceptedTermsAndConditions(finalResults.getHasAccepted());
					
					//perform the next step in deciding what to do next
					performScreenLaunchTasks();
				}
				else if (results instanceof ErrorWebCallResults) { 
					
					//cast the WebCallResults reference to an ErrorWebCallResults references
					ErrorWebCallResults finalResults = (ErrorWebCallResults) results;
					
					//get the status code of the network call
					int code = finalResults.getStatusCode();
					
					switch (code) {
					
						// Status 1002 is handled as a logged-out session, so
						// changeLoggedInStatus(false) is called instead of showing a dialog. -1000
						// and -1001 get the timeout dialog, and every other code gets the general
						// one. The same mapping is used in all four return methods.
						case 1002:
						
							//the user has been logged out
							activity.changeLoggedInStatus(false);
							
							break;
					
						case -1000:
						case -1001:

							addTimeoutMessage();
								
							break;
							
						default:

							addGeneralErrorMessageDialog();
						
							break;
					}
				}
				else {
					//display a general message to the user
					addGeneralErrorMessageDialog();
				} 
			}
		}
	}
	
	/**
 	 * returnFromAcceptTermsAndConditions is a method that is called from 
 	 * RDCWebCallUtils when the call to acceptTermsAndConditions is finished 
 	 * @param results holds the Object that was created during the web call
 	 */
	@Override
	public void returnFromAcceptTermsAndConditions(WebCallResults results) {

		mNetworkWorkRunning = false;

		if (getActivity() instanceof MainActivity) {

			MainActivity activity = (MainActivity) getActivity();
			
			//remove a progress dialog counter
			activity.removeDialogCounter(true);
			
			if (mDataIndex >= 0) {

				//get the RDCMenuData so it can be set to whether or not the user 
				//has accepted the terms and conditions
				RDCMenuData data = activity.getRDCMenuDataAtIndex(mDataIndex);
				
				// Recording the disabled state in the shared RDCMenuData keeps
				// performScreenLaunchTasks from enabling the buttons again on later visits to the
				// terms page.
				if (results instanceof AcceptTermsAndConditionsWebCallResults) {
					
					//disable the accept and cancel buttons
					disableTermsAndConditionsButtons();
					
					//indicate that we don't need to enable the accept and
					//cancel buttons from now on
					data.setDisableTermsAndConditionsButtons(true);
					
					//call the method to replace this Fragment in the Activity with the 
					//Fragment that tells the user that they have successfully accepted
					//the Terms and Conditions
					activity.addRDCAcceptedTermsAndConditions();
				}
				else if (results instanceof ErrorWebCallResults) {

					//cast the WebCallResults reference to an ErrorWebCallResults references
					ErrorWebCallResults finalResults = (ErrorWebCallResults) results;

					//get the status code of the network call
					int code = finalResults.getStatusCode();

					switch (code) {
						
						case 1002:
						
							//the user has been logged out
							activity.changeLoggedInStatus(false);
							
							break;

						case -1000:
						case -1001:

							addTimeoutMessage();
								
							break;
							
						default:
						
							addGeneralErrorMessageDialog();
						
							break;
					}
				}
				else {
					addGeneralErrorMessageDialog();
				}
			}
		}
	}
	
	/**
	 * disableTermsAndConditionsButtons is called to change the buttons on the terms
	 * and conditions page to inactive
	 */
	private void disableTermsAndConditionsButtons() {
		
		//see if the acceptButton is valid
		if (mTermsAndConditionsAcceptButton != null) {
			
			//change the background resource
			mTermsAndConditionsAcceptButton.setBackgroundResource(R.drawable.button_red_inactive);
			
			//don't allow the button to be clicked
			mTermsAndConditionsAcceptButton.setClickable(false);
		}
		
		//see if the cancelButton is valid
		if (mTermsAndConditionsCancelButton != null) {
			
			//change the background resource
			mTermsAndConditionsCancelButton.setBackgroundResource(R.drawable.button_green_inactive);
			
			//don't allow the user to click it
			mTermsAndConditionsCancelButton.setClickable(false);
		}
	}

	/**
	 * enableTermsAndConditionsButtons is called to change the buttons on the terms
	 * and conditions page to active
	 */
	private void enableTermsAndConditionsButtons() {
		
		//see if the acceptButton is valid
		if (mTermsAndConditionsAcceptButton != null) {
			
			//change the background resource
			mTermsAndConditionsAcceptButton.setBackgroundResource(R.drawable.button_red_selector);
			
			//allow the button to be clicked
			mTermsAndConditionsAcceptButton.setClickable(true);
		}
		
		//see if the cancelButton is valid
		if (mTermsAndConditionsCancelButton != null) {
			
			//change the background resource
			mTermsAndConditionsCancelButton.setBackgroundResource(R.drawable.button_green_selector);
			
			//allow the user to click it
			mTermsAndConditionsCancelButton.setClickable(true);
		}
	}

	/**
 	 * returnFromRDCEligibilityCheck is a method that is called from 
 	 * RDCWebCallUtils when the call to checkEligibility is finished
 	 * @param results holds the WebCallResults Object
 	 */
	@Override
	public void returnFromRDCEligibilityCheck(WebCallResults results) {

		mNetworkWorkRunning = false;

		if (getActivity() instanceof MainActivity) {

			MainActivity activity = (MainActivity) getActivity();
			
			//remove a progress dialog counter
			activity.removeDialogCounter(true);
			
			if (mDataIndex >= 0) {
				//get the RDCMenuData so it can be set to whether or not the user is eligible
				RDCMenuData data = activity.getRDCMenuDataAtIndex(mDataIndex);
				
				if (results instanceof EligibilityCheckWebCallResults) {
					
					//cast the WebCallResults reference to a EligibilityCheckWebCallResults reference
					EligibilityCheckWebCallResults finalResults = (EligibilityCheckWebCallResults) results;
	
					//set the hasPerformedEligibilityCheck boolean to true
					data.setHasPerformedEligibilityCheck(true);
	
					//set the isEligible boolean to the result of the Eligibility Check
					data.setIsEligible(finalResults.isEligible());
					
					//perform the next step in deciding what to do next
					performScreenLaunchTasks();
				}
				else if (results instanceof ErrorWebCallResults) { 
					
					//cast the WebCallResults reference to an ErrorWebCallResults references
					ErrorWebCallResults finalResults = (ErrorWebCallResults) results;
					
					//get the status code of the network call
					int code = finalResults.getStatusCode();
	
					switch (code) {
					
						case 1002:
						
							//the user has been logged out
							activity.changeLoggedInStatus(false);
							
							break;
					
						case -1000:
						case -1001:

							addTimeoutMessage();
								
							break;
							
						default:
						
							addGeneralErrorMessageDialog();
						
							break;
					}
				}
				else {
					//display a general message to the user
					addGeneralErrorMessageDialog();
				}
			}
		}
	}

	/**
	 * performScreenLaunchTasks is called to perform the task of 
	 * launching the screen when it is displayed.  This may require that 
	 * the Eligibility network call gets performed
	 */
	private void performScreenLaunchTasks() {
		
		// The order of checks is: not logged in leads to the login page; eligibility not yet
		// checked starts that check; eligible but acceptance not yet checked starts that check;
		// accepted leads to mobile deposits; otherwise the terms page is shown; not eligible leads
		// to the declined page. Each web-call result stores its outcome in the shared RDCMenuData
		// and calls back here, so the screen advances one step per call. Nothing happens unless
		// this fragment is the top one and mDataIndex is not negative.
		if (getActivity() instanceof MainActivity) {

			// A general-error dialog sets mFirstRunAfterError. The next call here only clears the
			// flag, so the first launch after such an error neither redraws the screen nor starts
			// another web call. The timeout dialog does not set this flag.
			if (mFirstRunAfterError == true) {
				
				//set this flag back to false
				mFirstRunAfterError = false;
			}
			else {
				
				//disable the terms and conditions buttons
				disableTermsAndConditionsButtons();
				
				MainActivity activity = (MainActivity) getActivity();
				//get the top fragment
				Fragment fragment = activity.getTopFragment();

				//make sure this Fragment is the top one
				if (fragment == this) {
					
					//make sure that we have a valid data index
					if (mDataIndex >= 0) {
						
						//get the RDCMenuData so we can see if the user has
						//performed the required network calls to get to this
						//screen
						RDCMenuData data = activity.getRDCMenuDataAtIndex(mDataIndex);
						
						// Login comes first. When logged out, the blank page is shown and the
						// login URL loaded; pageStartedLoading and pageFinishedLoading then switch
						// between the blank and login pages.
						boolean loggedIn = activity.checkLoggedInStatus();
						if (loggedIn == false) {
							
							//clear the screen
							changeToBlankPage();

							//load the login page in the WebView
							if (mWebView != null) {
								mWebView.loadLoginUrl();
							}
						}
						else if (data.getHasPerformedEligibilityCheck() == false) { 
	
							//make sure we are not currently running a network call
							if (mNetworkWorkRunning == false) {
	
								//we are now running a network call, don't allow another one
								mNetworkWorkRunning = true;
	
								//remove the previous content from the screen since
								//the Eligibility check has yet to be performed
								changeToBlankPage();
	
								//perform the next network call
								startEligibilityCheck();
							}
						}
						else if (data.getIsEligible() == true) {
							
							// Acceptance is checked only once per RDCMenuData; after that the
							// stored answer decides between the deposits page and the terms page.
							if (data.getHasPerformedCheckForAcceptedTermsAndConditions() == false) {
	
								//make sure we are not currently running a network call
								if (mNetworkWorkRunning == false) {
	
									//we are now running a network call, don't allow another one
									mNetworkWorkRunning = true;
	
									//remove the previous content from the screen since
									//the terms and conditions check has yet to be performed
									changeToBlankPage();
	
									//perform the network call to see if the user accepted the terms and conditions
									startAcceptedTermsAndConditionsCheck();
								}
							}
							else if (data.getHasAcceptedTermsAndConditions() == true) {
								
 								//change to the mobile deposits page
								changeToMobileDepositsPage();
							}
							else {
								
								//see if the buttons should be active
								if (data.getDisableTermsAndConditionsButtons() == false) { 
									
									//enable the terms and conditions buttons
									enableTermsAndConditionsButtons();
								}
								
								//change to the terms and conditions page
								changeToTermsAndConditionsPage();
							}
						}
						else {
							
							//the user is not eligible to make mobile deposits
							
							//change to the page that says the user is not eligible
							changeToEligibilityDeclinedPage();
						}
					}
				}
			}
		}
	}
	
	/**
 	 * returnFromGetTermsAndConditions is a method that is called from 
 	 * RDCWebCallUtils when the call to getTermsAndConditions is finished
 	 * @param results holds the WebCallResults Object
 	 */
	@Override
	public void returnFromGetTermsAndConditions(WebCallResults results) {

		mNetworkWorkRunning = false;
		
		if (getActivity() instanceof MainActivity) {
			
			MainActivity activity = (MainActivity) getActivity();
			
			//remove a progress dialog counter
			activity.removeDialogCounter(true);
			
			// Unlike the other return methods, this one does not depend on mDataIndex, so the
			// document is loaded even without an index.
			if (results instanceof GetTermsAndConditionsWebCallResults) {
				
				//cast the WebCallResults reference to a GetTermsAndConditionsWebCallResults reference
				GetTermsAndConditionsWebCallResults finalResults = (GetTermsAndConditionsWebCallResults) results;
				
				//get the date of the document
				mDocumentDate = finalResults.getDocumentDate();

				//take the HTML from the results and load it into the WebView
				if (mTermsAndConditionsWebView != null) {

					// The document content arrives base64-encoded and is loaded as HTML with the
					// "base64" encoding. mDocumentDate is kept because the accept call sends it
					// back.
					mTermsAndConditionsWebView.loadData(finalResults.getEncodedDocumentContent(), "text/html", "base64");
				}
			}
			else if (results instanceof ErrorWebCallResults) { 
				
				//cast the WebCallResults reference to an ErrorWebCallResults references
				ErrorWebCallResults finalResults = (ErrorWebCallResults) results;
				
				//get the status code of the network call
				int code = finalResults.getStatusCode();

				switch (code) {
				
					case 1002:
					
						//the user has been logged out
						activity.changeLoggedInStatus(false);
						
						break;
				
					case -1000:
					case -1001:

						addTimeoutMessage();
							
						break;
						
					default:
					
						addGeneralErrorMessageDialog();
					
						break;
				}
			}
			else {
				//display a general message to the user
				addGeneralErrorMessageDialog();
			} 
		}
	}

	/**
 	 * addGeneralErrorMessageDialog is a method that is used to display the
 	 * general error message that is displayed every time a web call fails for an unknown reason 
 	 */
	private void addGeneralErrorMessageDialog() {
		
		Omniture omniture = Omniture.getInstance();
		if (omniture != null) {
			omniture.onRDCGenericErrorMessage();
		}
		
		// Makes the next performScreenLaunchTasks call do nothing except clear this flag.
		mFirstRunAfterError = true;
		
		//get the activity for this Fragment
		final Activity activity = getActivity();
		
		//see if the Activity is valid
		if (activity != null) {

			//we are going to be displaying an Alert Dialog so create an AlertDialog.Builder
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			//we don't want to allow the Dialog to be cancelled
			builder.setCancelable(false);

			//Add a positive button to the Dialog
			builder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
				// The dialog is not cancelable, so this button is its only way out, and it always
				// leads to the main menu.
				public void onClick(DialogInterface dialog, int id) {

					//dismiss the Dialog
					dialog.dismiss();

					if (activity instanceof MainActivity) {
						((MainActivity) activity).addMainMenu();
					}
				}
			});

 			//set the header for the Dialog
			builder.setTitle(R.string.RDC_GENERAL_ERROR_MESSAGE_HEADER);

 			//set the message for the Dialog
			builder.setMessage(R.string.RDC_GENERAL_ERROR_MESSAGE_BODY);

			 //create the AlertDialog to display it
			AlertDialog dialog = builder.create();

			//display the Dialog
			dialog.show();
		}
	}
	
	/**
 	 * addTimeoutMessage is a method that is used to display the
 	 * timeout error message that is displayed every time a web call times out
 	 */
	private void addTimeoutMessage() {
		
		//get the activity for this Fragment
		final Activity activity = getActivity();
		
		// Timeouts are reported to analytics with the same generic-error event as other failures.
		Omniture omniture = Omniture.getInstance();
		if (omniture != null) {
			omniture.onRDCGenericErrorMessage();
		}

		//see if the Activity is valid
		if (activity != null) {

			//we are going to be displaying an Alert Dialog so create an AlertDialog.Builder
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			//we don't want to allow the Dialog to be cancelled
			builder.setCancelable(false);

			//Add a positive button to the Dialog
			builder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					//dismiss the Dialog
					dialog.dismiss();

					if (activity instanceof MainActivity) {
						((MainActivity) activity).addMainMenu();
					}
				}
			});

 			//set the header for the Dialog
			builder.setTitle(R.string.RDC_TIMEOUT_ERROR_MESSAGE_HEADER);

 			//set the message for the Dialog
			builder.setMessage(R.string.RDC_TIMEOUT_ERROR_MESSAGE_BODY);

			 //create the AlertDialog to display it
			AlertDialog dialog = builder.create();

			//display the Dialog
			dialog.show();
		}
	}
	
	/**
	 * changeToBlankPage is called to change the ViewFlipper to the
	 * blank page, which is shown while the content of the screen
	 * has not been determined yet
	 */
	private void changeToBlankPage() {
		
		if (mViewFlipper != null) {
			
			//change to the blank page if it exists
			if (mViewFlipper.getChildCount() > BLANK_PAGE_INDEX) {
				// The child-count check matters because ViewFlipper.setDisplayedChild wraps an
				// out-of-range index around to the first child. Without it, a layout that lacks
				// this page would show the mobile deposits page instead of the blank one.
				mViewFlipper.setDisplayedChild(BLANK_PAGE_INDEX);
			}
		}
		
		//make the header TextView invisible
		if (mHeaderTextView != null) {
			mHeaderTextView.setVisibility(View.GONE);
		}

		// The log-off link is shown on the blank and terms pages and hidden on the login, mobile
		// deposits and eligibility declined pages, whatever visibility was set before.
		if (mLogOffTextView != null) {
			mLogOffTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * changeToEligibilityDeclinedPage is called to change the ViewFlipper to the
	 * Eligibility Declined page so that the user knows that they are not
	 * eligible to make mobile deposits
	 */
	private void changeToEligibilityDeclinedPage() {

		// Only the first tracked page shown by this instance is reported; see mTrackPage.
		if (mTrackPage == true) {
			
			mTrackPage = false;
			
			Omniture omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEligibilityDeclinedPage();
			}
		}

		if (mViewFlipper != null) {
			
			//change to the Eligibility check declined page
			if (mViewFlipper.getChildCount() > ELIGIBILITY_DECLINED_INDEX) {
				mViewFlipper.setDisplayedChild(ELIGIBILITY_DECLINED_INDEX);
			}
		}

		//make the header TextView invisible
		if (mHeaderTextView != null) {
			mHeaderTextView.setVisibility(View.GONE);
		}

		
		if (mLogOffTextView != null) {
			mLogOffTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * changeToLoginPage is called to change the ViewFlipper to the
	 * login page
	 */
	private void changeToLoginPage() {
		
		if (mViewFlipper != null) {
			
			//change to the login page if it exists
			if (mViewFlipper.getChildCount() > LOGIN_INDEX) {
				mViewFlipper.setDisplayedChild(LOGIN_INDEX);
			}
		}
		
		//make the header TextView invisible
		if (mHeaderTextView != null) {
			mHeaderTextView.setVisibility(View.GONE);
		}
		
		if (mLogOffTextView != null) {
			mLogOffTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * changeToMobileDepositsPage is called to change the ViewFlipper
	 * to the page that allows the user to make mobile deposits
	 */
	private void changeToMobileDepositsPage() {

		if (mTrackPage == true) {
			
			mTrackPage = false;
			
			Omniture omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCPage();
			}
		}
	
		if (mViewFlipper != null) {
			
			//change to the MobileDeposits page if it exists
			if (mViewFlipper.getChildCount() > MOBILE_DEPOSITS_INDEX) {
				mViewFlipper.setDisplayedChild(MOBILE_DEPOSITS_INDEX);
			}
		}
		
		//make the header TextView visible
		if (mHeaderTextView != null) {
			mHeaderTextView.setVisibility(View.VISIBLE);

			//change the text to MOBILE DEPOSIT
			mHeaderTextView.setText(ResManager.getString(R.string.RDC_MENU_MOBILE_DEPOSIT));
		}
	
		if (mLogOffTextView != null) {
			mLogOffTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * changeToTermsAndConditionsPage is called to change the ViewFlipper
	 * to the page that allows the user to view the Terms and Conditions
	 */
	private void changeToTermsAndConditionsPage() {

		if (mTrackPage == true) { 
			
			mTrackPage = false;
			
			Omniture omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCTermsAndConditionsPage();
			}
		}
		
		// Every visit to this page also fetches the document again, unless another web call is
		// already running. In that case the web view keeps whatever it last held.
		if (mViewFlipper != null) {
			
			//change to the TermsAndConditions page if it exists
			if (mViewFlipper.getChildCount() > TERMS_AND_CONDITIONS_INDEX) {
				mViewFlipper.setDisplayedChild(TERMS_AND_CONDITIONS_INDEX);
			}
		}
		
		//make the header TextView visible
		if (mHeaderTextView != null) {
			mHeaderTextView.setVisibility(View.VISIBLE);

			//change the text to TERMS AND CONDITIONS
			mHeaderTextView.setText(ResManager.getString(R.string.RDC_MENU_TERMS_AND_CONDITIONS));
		}
		
		//see if we can perform a network call to get the terms and conditions
		if (mNetworkWorkRunning == false) { 
		
			//we are now running a network call, don't allow another one
			mNetworkWorkRunning = true;
		
			//perform the network call to get the terms and conditions
			startGetTermsAndConditions();
		}
		
		if (mLogOffTextView != null) {
			mLogOffTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param dp is a density independent pixel size 
	 * @return a pixel size that is relative to the phone's dpi and the given dp
	 */
	private double convertDPtoPX(int dp) {
		
		//initialize the pixel size to the density independent pixel size
		double px = dp;

		//get the Resources for this screen
		Resources resources = getResources();
		// If the resources or display metrics are unavailable, the dp value is returned unchanged,
		// as if the screen were 160 dpi. For example, densityDpi 240 turns 44 dp into 44 * 1.5 =
		// 66.0; callers truncate the result to int.
		if (resources != null) {

			//get the display metrics of the Resources
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();
			if (displayMetrics != null) {

				//calculate px as the dp * (phone's dpi / base dpi)
				px = dp * (displayMetrics.densityDpi / ((double) DisplayMetrics.DENSITY_DEFAULT));
			}
		}
		
		return px;
	}
	
	/**
	 * initializeWebView is called to initialize the
	 * WebView that has the login page that allows the
	 * user to login
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initializeWebView() {
		
		//get the View of this fragment
		View view = getView();
		if (view != null) {
			
			//get the content LinearLayout and save it locally so that it can be
			//used to add the web View and remove the web View from it
			View content = view.findViewById(R.id.RDCMenuWebViewLinearLayout);
			if (content instanceof LinearLayout) {
				mContentLinearLayout = (LinearLayout) content;
			}
			else {
				mContentLinearLayout = null;
			}
		}
		
		// The web view is created only once per fragment instance. Later calls reuse it and only
		// reattach it to the newly inflated layout.
		if (mWebView == null) {
			
			//get the Activity for this Fragment
			Activity activity = getActivity();
			//make sure we have a MainActivity
			if (activity instanceof MainActivity) {
				
				//initialize the TDLoginWebView
				mWebView = new TDLoginWebView((MainActivity) activity, this);
				
				//create a LayoutParams that makes the web page fill the entire screen
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				
				// The negative top margin starts the login web view 44 dp above the top of its
				// container. At 320 dpi this is -44 * (320 / 160) = -88 px.
				params.setMargins(0, (int) convertDPtoPX(-44), 0, 0);
				
				//set the LayoutParams to the web view
				mWebView.setLayoutParams(params);
				
				// Turns off the over-scroll effect at the edges of the login page.
				mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

				//request focus for the web view when it is touched
				mWebView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						if (v != null && event != null) {
				            
							switch (event.getAction()) {
				            
								case MotionEvent.ACTION_DOWN:
								case MotionEvent.ACTION_UP:
				                
									if (!v.hasFocus()) {
				                    
										v.requestFocus();
				                	}
				                
									break;
				            }
						}
						
						// Returning false leaves the event unconsumed, so the web view still
						// handles the touch itself. This listener only moves focus to it on down
						// and up.
						return false;
				    }
				});
				
			}
			else {
				// Without a MainActivity no web view can be built, so return here before the
				// reattach step would use a null mWebView.
				return;
			}
		}
		
		//The mWebView is reused, so it is removed from its previous parent before being added
		
		//get the parent of the mWebView
		ViewParent webParent = mWebView.getParent();
		// The web view outlives view recreation, so it must be detached from the previous layout
		// first. ViewGroup.addView throws IllegalStateException for a child that already has a
		// parent.
		if (webParent instanceof ViewGroup) {
			
			//we need to remove the mWebView from its parent
			((ViewGroup) webParent).removeView(mWebView);
		}

		if (mContentLinearLayout != null) {
			
			//add the mWebView to the linear layout
			mContentLinearLayout.addView(mWebView);
		}
	}
	
	/**
 	 * startAcceptTermsAndConditions is a method that is called when a network call
 	 * to accept the terms and conditions needs to run for rdc
 	 */
	private void startAcceptTermsAndConditions() {
		
		//get an instance of the RDCWebCallUtils
		RDCWebCallUtils utils = RDCWebCallUtils.getInstance();
		// The progress counter added here is matched by removeDialogCounter in the return method.
		// Unlike the other start methods, this one makes the web call only when the activity is a
		// MainActivity.
		if (utils != null) {
			
			//get the Activity for this Fragment
			if (getActivity() instanceof MainActivity) {
				
				//add a progress dialog counter
				((MainActivity) getActivity()).addProgressDialogCounter(null, false);

				//use the AcceptTermsAndConditionsWebCall to accept the terms and conditions
				utils.acceptTermsAndConditions(mDocumentDate, this);
			}
		}
	}
	
	
	
	/**
 	 * startAcceptedTermsAndConditionsCheck is a method that is called when a network call
 	 * to check if the user accepted the terms and conditions needs to run for rdc
 	 */
	private void startAcceptedTermsAndConditionsCheck() {
		
		//get an instance of the RDCWebCallUtils
		RDCWebCallUtils utils = RDCWebCallUtils.getInstance();
		// The counter is added only with a MainActivity, but the web call runs regardless. The
		// return methods likewise remove a counter only with a MainActivity.
		if (utils != null) {
			
			//get the Activity for this Fragment
			Activity activity = getActivity();
			if (activity instanceof MainActivity) {
				
				//add a progress dialog counter
				((MainActivity) activity).addProgressDialogCounter(null, false);
			}

			//use the AcceptedTermsAndConditionsCheckWebCall to see if the user accepted
			//the terms and conditions
			utils.checkAcceptedTermsAndConditions(this);
		}
	}
	
	/**
 	 * startEligibilityCheck is a method that is called when a network call
 	 * to check if the user is eligible for mobile deposits needs to run for rdc
 	 */
	private void startEligibilityCheck() {
		
		//get an instance of the RDCWebCallUtils
		RDCWebCallUtils utils = RDCWebCallUtils.getInstance();
		if (utils != null) {
			
			//get the Activity for this Fragment
			Activity activity = getActivity();
			if (activity instanceof MainActivity) {
				
				//add a progress dialog counter
				((MainActivity) activity).addProgressDialogCounter(null, false);
			}

			//use the EligibilityCheckWebCall to see if the user is eligible
			utils.checkEligibility(this);
		}
	}
	
	
	
	/**
 	 * startGetTermsAndConditions is a method that is called when a network call
 	 * to get the terms and conditions from the server needs to run for rdc
 	 */
	private void startGetTermsAndConditions() {
		
		//get an instance of the RDCWebCallUtils
		RDCWebCallUtils utils = RDCWebCallUtils.getInstance();
		if (utils != null) {
			
			//get the Activity for this Fragment
			Activity activity = getActivity();
			if (activity instanceof MainActivity) {
				
				//add a progress dialog counter
				((MainActivity) activity).addProgressDialogCounter(null, false);
			}

			//use the GetTermsAndConditionsWebCall to get the terms and conditions
			utils.getTermsAndConditions(this);
		}
	}
}
