/*
 * Hosts every screen as a page of one TDViewPager. addFragment drops the pages after the current
 * one, appends the new page's class name and arguments to the adapter, and pages to it; the
 * page-adding methods only build those arguments. The on*Clicks handlers switch on view id, call
 * the matching Omniture method when an instance exists, then push a page, start a call, browser,
 * email or SMS, log off, or forward the click to the page now shown. Logging off clears the
 * deposit data lists and cuts the pager back to its first page. A counted progress dialog shows
 * when the count rises from 0 to 1 and closes when it returns to 0.
 */
package com.lanratro.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.app.callback.FragmentStackListener;
import com.lanratro.app.callback.LoggedInStatusChangeListener;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.app.callback.RDCCompleteListener;
import com.lanratro.data.DepositReceipt;
import com.lanratro.data.FragmentStateData;
import com.lanratro.data.OurLocation;
import com.lanratro.data.RDCMenuData;
import com.lanratro.data.RemoteDepositData;
import com.lanratro.data.TDLocations;
import com.lanratro.utils.CallPhoneNumber;
import com.lanratro.utils.CameraChecker;
import com.lanratro.utils.InternetChecker;
import com.lanratro.utils.LaunchEmail;
import com.lanratro.utils.LaunchSMS;
import com.lanratro.utils.LaunchWebBrowser;
import com.lanratro.utils.Omniture;
import com.lanratro.utils.Preferences;
import com.lanratro.utils.RDCWebCallUtils;
import com.lanratro.utils.ResManager;
import com.lanratro.webkit.TDWebView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements FragmentStackListener, ViewPager.OnPageChangeListener {
	/**
	 * True while a Back press may abort the progress dialog. addProgressDialogCounter clears it
	 * when any caller asks for a non-interruptible dialog, and removeDialogCounter sets it back
	 * only once the count reaches zero, so one non-interruptible request locks Back for the whole
	 * run of overlapping requests.
	 */
	protected boolean mProgressDialogCanInterrupt;

	/**
	 * Registered on the main thread's message queue in onCreate. queueIdle runs once the queue has
	 * no message ready, and returning false unregisters it, so processWhatsNewDialog runs once per
	 * onCreate rather than at every idle moment.
	 */
	private class CreateIdleHandler implements MessageQueue.IdleHandler {
		@Override
		public boolean queueIdle() {
			processWhatsNewDialog();
			return false;
		}
	}

	/**
	 * Bundle key under which onSaveInstanceState stores mFragmentData and onCreate reads it back,
	 * so the pager's page list survives the activity being recreated.
	 */
	private static final String FRAGMENT_DATA_KEY = "com.lanratro.app.MainActivity.FragmentData";
	/**
	 * Page list shared with the adapter, which is constructed with this object in onCreate; it
	 * must be restored or created before the adapter is built.
	 */
	private FragmentStateData mFragmentData;
	/**
	 * Fetched when the activity object is constructed; onResume and onPause call
	 * addVisibleActivity and removeVisibleActivity on it as a pair.
	 */
	private TDApplication mApplication = TDApplication.getTDApplication();

	/**
	 * Built by the Runnable in addProgressDialog on the UI thread and dismissed by
	 * removeProgressDialog, which clears the field only when the dialog is showing.
	 */
	private Dialog mProgressDialog;
	/**
	 * Count of outstanding progress requests. Example: two addProgressDialogCounter calls make it
	 * 2 and show one dialog; one removeDialogCounter(false) leaves 1 and the dialog stays; the
	 * second makes it 0 and the dialog is dismissed.
	 */
	protected int mProgressDialogCounter = 0;
	/**
	 * Stays null until onCreate sets it, as does mAdapter; each navigation and dispatch method
	 * checks both before use.
	 */
	private TDViewPager mPager;
	/**
	 * Holds the pages in order; getItem with the pager's current index is used throughout to find
	 * the fragment now shown.
	 */
	private TDFragmentStatePagerAdapter mAdapter;

	/**
	 * Camera handed in by a page through setCamera. onPause releases it, so after a pause the
	 * stored object has already been released.
	 */
	private Camera mCamera;

	/**
	 * Page index last reported as settled in onPageScrolled. When the pager settles on a different
	 * index, the page stored here gets onFragmentMovedOffTop and the field moves to the new index.
	 */
	private int mLastTopFragmentIndex = 0;
	/**
	 * Cache from the adapter index in each fragment's TDFragment.TDFragmentIndexKey argument to
	 * the attached fragment. Soft references let the fragments be collected, so a lookup can
	 * return null at any time.
	 */
	private SparseArray<SoftReference<Fragment>> mFragmentSparseArray;

	/**
	 * Deposit flow data, one entry per slot handed out by getRDCDataGetNextIndex, whose index is
	 * passed to pages under their DATA_INDEX_KEY argument. getRDCDataAtIndex grows it on demand
	 * and changeLoggedInStatus(false) empties it.
	 */
	private ArrayList<RemoteDepositData> mRDCData = new ArrayList<RemoteDepositData>();
	/**
	 * Same pattern for RDC menu pages: addRDCMenu gives each new menu page the slot at the current
	 * list size.
	 */
	private ArrayList<RDCMenuData> mRDCMenuData = new ArrayList<RDCMenuData>();

	/**
	 * Pushes an account web page with pagePath under URL_KEY. A null or empty path pushes nothing
	 * and leaves the current pages untouched, since addFragment is never reached.
	 */
	public void addAccountFragment(String pagePath) {
		if (pagePath == null || pagePath.length() == 0) {
			return;
		}

		AccountScreensFragment fragment = new AccountScreensFragment();
		Bundle bundle = new Bundle();
		bundle.putString(AccountScreensFragment.URL_KEY, pagePath);
		fragment.setArguments(bundle);

		addFragment(fragment);
	}

	/**
	 * dataIndex is forwarded unchanged as DATA_INDEX_KEY. This method reserves no slot, unlike
	 * addCheckAmount called with a negative index.
	 */
	public void addAccountSelectFragment(int dataIndex) {
		AccountSelectFragment fragment = new AccountSelectFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(AccountSelectFragment.DATA_INDEX_KEY, dataIndex);
		fragment.setArguments(bundle);

		addFragment(fragment);
	}

	/**
	 * Requires both the location and the locations data. If either is null nothing is pushed;
	 * otherwise both travel as Parcelables in the new page's arguments.
	 */
	public void addLocationsDetailsFragment(OurLocation location, TDLocations locationData) {
		if (location == null || locationData == null) {
			return;
		}

		LocationsDetailsFragment fragment = new LocationsDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(LocationsDetailsFragment.LOCATIONS_DETAILS_OUR_LOCATION_KEY, location);
		bundle.putParcelable(LocationsDetailsFragment.LOCATIONS_DETAILS_TD_LOCATIONS_KEY, locationData);
		fragment.setArguments(bundle);

		addFragment(fragment);
	}

	/**
	 * Pushes a Locations page with no arguments, so it starts without the go-to-directions or
	 * go-to-details flags that onContextItemSelected sets.
	 */
	public void addLocationsFragment() {
		LocationsFragment fragment = new LocationsFragment();
		addFragment(fragment);
	}

	/**
	 * Starts or resumes the amount step of a deposit. A negative dataIndex is replaced by
	 * getRDCDataGetNextIndex, the current size of mRDCData: with two entries, -1 becomes 2, and
	 * that slot is created when getRDCDataAtIndex(2) is first called. isPreExistingData is passed
	 * as IS_REVIEW.
	 */
	public void addCheckAmount(int dataIndex, boolean isPreExistingData) {
		CheckAmountFragment fragment = new CheckAmountFragment();
		Bundle bundle = new Bundle();
		if (dataIndex < 0) {
			dataIndex = getRDCDataGetNextIndex();
		}

		bundle.putInt(CheckAmountFragment.DATA_INDEX_KEY, dataIndex);
		bundle.putBoolean(CheckAmountFragment.IS_REVIEW, isPreExistingData);
		fragment.setArguments(bundle);

		addFragment(fragment);
	}

	/**
	 * Same null rule as the details push: both arguments are needed or no directions page is
	 * added.
	 */
	public void addDirectionsFragment(OurLocation location, TDLocations locationData) {
		if (location == null || locationData == null) {
			return;
		}

		DirectionsFragment fragment = new DirectionsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(DirectionsFragment.DIRECTIONS_OUR_LOCATION_KEY, location);
		bundle.putParcelable(DirectionsFragment.DIRECTIONS_TD_LOCATIONS_KEY, locationData);
		fragment.setArguments(bundle);

		addFragment(fragment);
	}

	/**
	 * Same null rule again; the map page gets the location and the locations data under its own
	 * keys.
	 */
	public void addMapFragment(OurLocation location, TDLocations locationData) {
		if (location == null || locationData == null) {
			return;
		}

		LocationsMapFragment fragment = new LocationsMapFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(LocationsMapFragment.LOCATIONS_MAP_OUR_LOCATION_KEY, location);
		bundle.putParcelable(LocationsMapFragment.LOCATIONS_MAP_TD_LOCATIONS_KEY, locationData);
		fragment.setArguments(bundle);

		addFragment(fragment);
	}

	/**
	 * Synchronized with removeDialogCounter so the count and the interrupt flag change together
	 * when worker threads and the UI thread both call in. Only the call that takes the count from
	 * 0 to 1 builds a dialog; later calls just count, and their sub-header text is not shown.
	 */
	public synchronized void addProgressDialogCounter(String progressDialogSubHeader, boolean canDialogInterrupt) {
		// A false argument clears the flag; a true one leaves any earlier false in place until the
		// count returns to zero.
		if (!canDialogInterrupt) {
			mProgressDialogCanInterrupt = false;
		}

		// Counted first, so the dialog's Runnable, which runs at once on the UI thread, sees it.
		mProgressDialogCounter++;

		if (mProgressDialogCounter == 1) {
			addProgressDialog(progressDialogSubHeader);
		}
	}

	public void addRDCAcceptedTermsAndConditions() {
		RDCAcceptedTermsAndConditionsFragment fragment = new RDCAcceptedTermsAndConditionsFragment();
		addFragment(fragment);
	}

	/**
	 * Asks the user to confirm leaving the deposit flow. pageName is captured by both button
	 * listeners and reported with the cancel, Yes and No calls. The dialog is not cancelable, so
	 * Back cannot dismiss it without an answer.
	 */
	public void addRDCCancelDialog(final String pageName) {
		final Omniture omniture = Omniture.getInstance();
		if (omniture != null) {
			omniture.onRDCCancelLink(pageName);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(R.string.GENERAL_RDC_CANCEL_MESSAGE);

		builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (omniture != null) {
					omniture.onRDCCancelYesLink(pageName);
				}

				if (dialog != null) {
					dialog.dismiss();
				}

				// Yes pushes a new main menu after the current page; addFragment first drops every
				// page after the current one, so later deposit pages go while earlier pages stay
				// behind the menu.
				addMainMenu();
			}
		});

		builder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (omniture != null) {
					omniture.onRDCCancelNoLink(pageName);
				}

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void addRDCErrorDuplicateCheck() {
		RDCErrorDuplicateCheckFragment fragment = new RDCErrorDuplicateCheckFragment();
		addFragment(fragment);
	}

	public void addRDCErrorExceedLimit() {
		RDCErrorExceedLimitFragment fragment = new RDCErrorExceedLimitFragment();
		addFragment(fragment);
	}

	public void addRDCErrorIneligibleCheck() {
		RDCErrorIneligibleCheckFragment fragment = new RDCErrorIneligibleCheckFragment();
		addFragment(fragment);
	}

	/**
	 * dataIndex is forwarded as DATA_INDEX_KEY, so the error page gets the same deposit index as
	 * the step that raised the error.
	 */
	public void addRDCErrorUnreadableCheck(int dataIndex) {
		RDCErrorUnreadableCheckFragment fragment = new RDCErrorUnreadableCheckFragment();
		Bundle extras = new Bundle();
		extras.putInt(RDCErrorUnreadableCheckFragment.DATA_INDEX_KEY, dataIndex);
		fragment.setArguments(extras);

		addFragment(fragment);
	}

	public void addRDCErrorUnreadableCheckFail() {
		RDCErrorUnreadableCheckFailFragment fragment = new RDCErrorUnreadableCheckFailFragment();
		addFragment(fragment);
	}

	/**
	 * Each RDC menu page gets a fresh slot: the index is the current size of mRDCMenuData, e.g. 0
	 * for the first menu page after logging in, and the entry is only created when
	 * getRDCMenuDataAtIndex is called with it.
	 */
	public void addRDCMenu() {
		RDCMenuFragment fragment = new RDCMenuFragment();
		Bundle extras = new Bundle();

		int nextMenuDataIndex = getRDCMenuDataGetNextIndex();
		extras.putInt(RDCMenuFragment.DATA_INDEX_KEY, nextMenuDataIndex);
		fragment.setArguments(extras);

		addFragment(fragment);
	}

	public void addRDCMobileDepositReceipts() {
		RDCMobileDepositReceiptFragment fragment = new RDCMobileDepositReceiptFragment();
		addFragment(fragment);
	}

	/**
	 * The receipt is passed as a Parcelable under DATA_KEY; unlike the location pushes, a null
	 * receipt is not filtered out here.
	 */
	public void addRDCMobileDepositSingleReceipt(DepositReceipt depositReceipt) {
		RDCMobileDepositSingleReceiptFragment fragment = new RDCMobileDepositSingleReceiptFragment();
		Bundle extras = new Bundle();
		extras.putParcelable(RDCMobileDepositSingleReceiptFragment.DATA_KEY, depositReceipt);
		fragment.setArguments(extras);

		addFragment(fragment);
	}

	/**
	 * dataIndex names the deposit just completed and is forwarded as DATA_INDEX_KEY.
	 */
	public void addRDCSuccessful(int dataIndex) {
		RDCSuccessfulFragment fragment = new RDCSuccessfulFragment();
		Bundle extras = new Bundle();
		extras.putInt(RDCSuccessfulFragment.DATA_INDEX_KEY, dataIndex);
		fragment.setArguments(extras);

		addFragment(fragment);
	}

	/**
	 * Same arguments as addTakeBackPicture but opens ReviewCheckFragment. IS_REVIEW carries
	 * isPreExistingData and FROM_ERROR marks entry from an error page.
	 */
	public void addReviewBackPicture(int dataIndex, boolean isPreExistingData, boolean isFromErrorMessage) {
		ReviewCheckFragment fragment = new ReviewCheckFragment();
		Bundle extras = new Bundle();
		extras.putInt(ReviewCheckFragment.SIDE_OF_CHECK_KEY, ReviewCheckFragment.SIDE_OF_CHECK_BACK);
		extras.putBoolean(ReviewCheckFragment.IS_REVIEW, isPreExistingData);
		extras.putInt(ReviewCheckFragment.DATA_INDEX_KEY, dataIndex);
		extras.putBoolean(ReviewCheckFragment.FROM_ERROR, isFromErrorMessage);
		fragment.setArguments(extras);

		addFragment(fragment);
	}

	/**
	 * Front-side twin of addReviewBackPicture; only the SIDE_OF_CHECK_KEY value differs.
	 */
	public void addReviewFrontPicture(int dataIndex, boolean isPreExistingData, boolean isFromErrorMessage) {
		ReviewCheckFragment fragment = new ReviewCheckFragment();
		Bundle extras = new Bundle();
		extras.putInt(ReviewCheckFragment.SIDE_OF_CHECK_KEY, ReviewCheckFragment.SIDE_OF_CHECK_FRONT);
		extras.putBoolean(ReviewCheckFragment.IS_REVIEW, isPreExistingData);
		extras.putInt(ReviewCheckFragment.DATA_INDEX_KEY, dataIndex);
		extras.putBoolean(ReviewCheckFragment.FROM_ERROR, isFromErrorMessage);
		fragment.setArguments(extras);

		addFragment(fragment);
	}

	/**
	 * The accountIndex parameter is stored under DATA_INDEX_KEY, the same key the other deposit
	 * steps use for their data index.
	 */
	public void addReviewRDC(int accountIndex) {
		ReviewRDCFragment fragment = new ReviewRDCFragment();
		Bundle extras = new Bundle();
		extras.putInt(ReviewRDCFragment.DATA_INDEX_KEY, accountIndex);
		fragment.setArguments(extras);

		addFragment(fragment);
	}

	/**
	 * Opens the camera page for the back of the check. addTakeFrontPicture below differs only in
	 * passing SIDE_OF_CHECK_FRONT.
	 */
	public void addTakeBackPicture(int dataIndex, boolean isPreExistingData, boolean isFromErrorMessage) {
		CameraFragment fragment = new CameraFragment();
		Bundle extras = new Bundle();
		extras.putInt(CameraFragment.SIDE_OF_CHECK_KEY, CameraFragment.SIDE_OF_CHECK_BACK);
		extras.putBoolean(CameraFragment.IS_REVIEW, isPreExistingData);
		extras.putInt(CameraFragment.DATA_INDEX_KEY, dataIndex);
		extras.putBoolean(CameraFragment.FROM_ERROR, isFromErrorMessage);
		fragment.setArguments(extras);

		addFragment(fragment);
	}

	public void addTakeFrontPicture(int dataIndex, boolean isPreExistingData, boolean isFromErrorMessage) {
		CameraFragment fragment = new CameraFragment();
		Bundle extras = new Bundle();
		extras.putInt(CameraFragment.SIDE_OF_CHECK_KEY, CameraFragment.SIDE_OF_CHECK_FRONT);
		extras.putBoolean(CameraFragment.IS_REVIEW, isPreExistingData);
		extras.putInt(CameraFragment.DATA_INDEX_KEY, dataIndex);
		extras.putBoolean(CameraFragment.FROM_ERROR, isFromErrorMessage);
		fragment.setArguments(extras);

		addFragment(fragment);
	}

	/**
	 * Pushes a generic web page; a null or empty URL pushes nothing. Back presses on that page
	 * walk its web history first, see onKeyDown.
	 */
	public void addWebFragment(String url) {
		if (url == null || url.length() == 0) {
			return;
		}

		WebScreensFragment fragment = new WebScreensFragment();
		Bundle bundle = new Bundle();
		bundle.putString(WebScreensFragment.URL_KEY, url);
		fragment.setArguments(bundle);

		addFragment(fragment);
	}

	/**
	 * Stores the flag in TDApplication. On a log-off it also resets all session state here before
	 * any fragment is told. Called with true it changes no local state and just notifies the page
	 * shown.
	 */
	public void changeLoggedInStatus(boolean isLoggedIn) {
		TDApplication application = TDApplication.getTDApplication();
		application.setIsLoggedIn(isLoggedIn);

		// Log-off path: both data lists are emptied, or recreated if null, so no deposit entry
		// from the old session can be read back through getRDCDataAtIndex or
		// getRDCMenuDataAtIndex.
		if (!isLoggedIn) {
			if (mRDCData != null) {
				mRDCData.clear();
			} else {
				mRDCData = new ArrayList<RemoteDepositData>();
			}

			if (mRDCMenuData != null) {
				mRDCMenuData.clear();
			} else {
				mRDCMenuData = new ArrayList<RDCMenuData>();
			}

			// The keyboard is hidden first, while the pager still has its window token and before
			// the pages are dropped.
			if (mPager != null) {
				Object object = getSystemService(Context.INPUT_METHOD_SERVICE);
				if (object instanceof InputMethodManager) {
					InputMethodManager imm = (InputMethodManager) object;
					IBinder binder = mPager.getWindowToken();
					if (binder != null) {
						imm.hideSoftInputFromWindow(binder, 0);
					}
				}
			}

			// Moving to page 0 before removeAllFragmentsFromCurrent makes that call see index 0,
			// so it keeps page 0 and removes everything after it; from page 3, for example, pages
			// 1 to 3 go.
			if (mPager != null) {
				mPager.setCurrentItem(0);
				removeAllFragmentsFromCurrent();
			}

			// RDCWebCallUtils data is cleared too, when its singleton exists.
			RDCWebCallUtils rdcUtils = RDCWebCallUtils.getInstance();
			if (rdcUtils != null) {
				rdcUtils.clearData();
			}
		}

		// The page now shown is told first. On a log-off every page is then told in order, so page
		// 0 hears the change twice if it implements LoggedInStatusChangeListener.
		if (mAdapter != null && mPager != null) {
			int currentIndex = mPager.getCurrentItem();
			Fragment fragment = mAdapter.getItem(currentIndex);

			if (fragment instanceof LoggedInStatusChangeListener) {
				LoggedInStatusChangeListener listener = (LoggedInStatusChangeListener) fragment;
				listener.loggedInStatusChanged(isLoggedIn);
			}

			if (!isLoggedIn) {
				int numberFragments = mAdapter.getCount();
				for (int i = 0; i < numberFragments; i++) {
					fragment = mAdapter.getItem(i);

					if (fragment instanceof LoggedInStatusChangeListener) {
						LoggedInStatusChangeListener listener = (LoggedInStatusChangeListener) fragment;
						listener.loggedInStatusChanged(isLoggedIn);
					}
				}
			}
		}
	}

	/**
	 * Reads the flag from TDApplication on each call rather than caching it in this activity.
	 */
	public boolean checkLoggedInStatus() {
		TDApplication application = TDApplication.getTDApplication();
		return application.isLoggedIn();
	}

	public Camera getCurrentCamera() {
		return mCamera;
	}

	/**
	 * Moves the pager back without removing pages, so later pages stay reachable by swiping until
	 * the next addFragment truncates them; on page 0 it does nothing.
	 */
	public void goBackOneFragment() {
		if (mPager != null) {
			int index = mPager.getCurrentItem();
			if (index > 0) {
				mPager.setCurrentItem(index - 1);
			}
		}
	}

	/**
	 * Only the log-off view is handled; any other id falls through with no effect.
	 */
	public void onAccountScreensClicks(View view) {
		if (view == null) {
			return;
		}

		switch (view.getId()) {
		case R.id.AccountScreensLogOffTextView:
			Omniture omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onAccountsScreensPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		}
	}

	/**
	 * Account selection page. Cancel goes through the confirm dialog with that page's name;
	 * Continue is forwarded only when the page shown is an AccountSelectFragment, so a click
	 * arriving after the pager moved on is dropped; the three links need InternetChecker.isOnline.
	 */
	public void onAccountSelectClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.AccountSelectCancelButton:
			addRDCCancelDialog("tdb:m:accounts:rdc:select account");
			break;
		case R.id.AccountSelectLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCSelectAccountPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.AccountSelectContinueButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCSelectAccountPageContinueLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				Fragment fragment = mAdapter.getItem(index);

				if (fragment instanceof AccountSelectFragment) {
					AccountSelectFragment accountSelectFragment = (AccountSelectFragment) fragment;
					accountSelectFragment.processContinueButtonClick();
				}
			}
			break;
		case R.id.AccountSelectLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCSelectAccountPageLanraTroLink();
			}

			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		case R.id.AccountSelectPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCSelectAccountPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.AccountSelectSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCSelectAccountPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * Account actions build the web address by concatenating the ACCOUNT_URL resource with a
	 * per-action path resource and push it with addAccountFragment. These actions, the mobile
	 * deposit entry and the footer links do nothing while offline.
	 */
	public void onAccountsMenuClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;

		String path;
		switch (view.getId()) {
		case R.id.AccountsMenuAccountsAndBalancesButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onAccountsPageAccountsAndBalancesLink();
			}

			if (InternetChecker.isOnline(this)) {
				path = ResManager.getString(R.string.ACCOUNT_URL) + ResManager.getString(R.string.GENERAL_ACCOUNT_ACCOUNTS_AND_BALANCES_PATH);
				addAccountFragment(path);
			}
			break;
		case R.id.AccountsMenuDebitCardAdvanceButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onAccountsPageTDDebitCardAdvance();
			}

			if (InternetChecker.isOnline(this)) {
				String advancePath = ResManager.getString(R.string.ACCOUNT_URL) + ResManager.getString(R.string.GENERAL_ACCOUNT_OVERDRAFT_PATH);
				addAccountFragment(advancePath);
			}
			break;
		case R.id.AccountsMenuLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onAccountsPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.AccountsMenuMobileDepositsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onAccountsPageRDCLink();
			}

			// Mobile deposits also need CameraChecker.isAvailable to return true before the RDC
			// menu page is pushed.
			if (InternetChecker.isOnline(this)) {
				CameraChecker cameraChecker = new CameraChecker(this);
				if (cameraChecker.isAvailable()) {
					addRDCMenu();
				}
			}
			break;
		case R.id.AccountsMenuPayBillsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onAccountsPagePayBillsLink();
			}

			if (InternetChecker.isOnline(this)) {
				path = ResManager.getString(R.string.ACCOUNT_URL) + ResManager.getString(R.string.GENERAL_ACCOUNT_PAY_BILLS_PATH);
				addAccountFragment(path);
			}
			break;
		case R.id.AccountsMenuPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onAccountsPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.AccountsMenuSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onAccountsPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.AccountsMenuLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onAccountsPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		case R.id.AccountsMenuTransferMoneyButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onAccountsPageTransferMoneyLink();
			}

			if (InternetChecker.isOnline(this)) {
				path = ResManager.getString(R.string.ACCOUNT_URL) + ResManager.getString(R.string.GENERAL_ACCOUNT_TRANSFER_PATH);
				addAccountFragment(path);
			}
			break;
		}
	}

	/**
	 * Amount page. Continue is forwarded to the CheckAmountFragment shown. The four limit popup
	 * buttons first ask that fragment to close its error dialog, then call, push Locations, push
	 * the main menu, or do nothing further.
	 */
	public void onCheckAmountClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.CheckAmountCancelButton:
			addRDCCancelDialog("tdb:m:accounts:rdc:enter amount");
			break;
		case R.id.CheckAmountContinueButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnterAmountPageContinueLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				Fragment fragment = mAdapter.getItem(index);

				if (fragment instanceof CheckAmountFragment) {
					CheckAmountFragment amountFragment = (CheckAmountFragment) fragment;
					amountFragment.processContinueButtonClick();
				}
			}
			break;
		case R.id.CheckAmountLimitPopupContactUsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnterAmountPageContactUsLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				Fragment fragment = mAdapter.getItem(index);

				if (fragment instanceof CheckAmountFragment) {
					CheckAmountFragment amountFragment = (CheckAmountFragment) fragment;
					amountFragment.processCloseErrorDialog();
				}
			}

			// The call starts even when the page shown is not a CheckAmountFragment; only the
			// dialog close depends on that check.
			String number = ResManager.getString(R.string.CONTACT_US_MENU_CUSTOMER_SERVICE_PHONE_NUMBER);
			CallPhoneNumber phoneCall = new CallPhoneNumber(number, this);
			phoneCall.callNumber();
			break;
		case R.id.CheckAmountLimitPopupFindLocationButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnterAmountPageLocationsLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				Fragment fragment = mAdapter.getItem(index);

				if (fragment instanceof CheckAmountFragment) {
					CheckAmountFragment amountFragment = (CheckAmountFragment) fragment;
					amountFragment.processCloseErrorDialog();
				}
			}

			// Unlike the main menu's Locations button, this push does not check connectivity.
			addLocationsFragment();

			break;
		case R.id.CheckAmountLimitPopupMainMenuButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnterAmountPageMainMenuLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				Fragment fragment = mAdapter.getItem(index);

				if (fragment instanceof CheckAmountFragment) {
					CheckAmountFragment amountFragment = (CheckAmountFragment) fragment;
					amountFragment.processCloseErrorDialog();
				}
			}

			addMainMenu();
			break;
		case R.id.CheckAmountLimitPopupSmallerAmountButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnterAmountPageSmallerAmountLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				Fragment fragment = mAdapter.getItem(index);

				if (fragment instanceof CheckAmountFragment) {
					CheckAmountFragment amountFragment = (CheckAmountFragment) fragment;
					amountFragment.processCloseErrorDialog();
				}
			}
			break;
		case R.id.CheckAmountLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnterAmountPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.CheckAmountPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnterAmountPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.CheckAmountSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnterAmountPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.CheckAmountLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnterAmountPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * Contact page. The contact-us and lost or stolen card buttons push pages without a
	 * connectivity check, while the three footer links need one.
	 */
	public void onContactMenuClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.ContactMenuContactUsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContactPageContactUsLink();
			}

			addContactUsMenu();

			break;

		case R.id.ContactMenuPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContactPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}

			break;
		case R.id.ContactMenuReportLostStolenCardOrFraudButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContactPageReportLostStolenCardLink();
			}
			addReportLostStolenCardOrFraudMenu();

			break;
		case R.id.ContactMenuSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContactPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}

			break;
		case R.id.ContactMenuLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContactPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}

			break;

		}
	}

	/**
	 * Phone buttons read their numbers from string resources and dial through CallPhoneNumber with
	 * no connectivity check; the footer links open the browser only when online.
	 */
	public void onContactUsMenuClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		String phoneNumber;

		switch (view.getId()) {
		case R.id.ContactUsMenuCustomerServiceButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContactUsPageCustomerServiceLink();
			}

			phoneNumber = ResManager.getString(R.string.CONTACT_US_MENU_CUSTOMER_SERVICE_PHONE_NUMBER);
			CallPhoneNumber callCustomerServiceNumber = new CallPhoneNumber(phoneNumber, this);
			callCustomerServiceNumber.callNumber();
			break;
		case R.id.ContactUsMenuPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContactUsPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}

			break;
		case R.id.ContactUsMenuReportCreditCardIssueButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContactUsPageReportCreditCardIssueLink();
			}

			phoneNumber = ResManager.getString(R.string.CONTACT_US_MENU_REPORT_CREDIT_CARD_ISSUE_PHONE_NUMBER);
			CallPhoneNumber callCreditCardService = new CallPhoneNumber(phoneNumber, this);
			callCreditCardService.callNumber();

			break;
		case R.id.ContactUsMenuReportDebitCardIssueButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContactUsPageReportDebitCardIssueLink();
			}

			phoneNumber = ResManager.getString(R.string.CONTACT_US_MENU_REPORT_DEBIT_CARD_ISSUE_PHONE_NUMBER);
			CallPhoneNumber callDebitCardService = new CallPhoneNumber(phoneNumber, this);
			callDebitCardService.callNumber();

			break;
		case R.id.ContactUsMenuReportGiftCardIssueButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContactUsPageReportGiftCardIssueLink();
			}

			phoneNumber = ResManager.getString(R.string.CONTACT_US_MENU_REPORT_GIFT_CARD_ISSUE_PHONE_NUMBER);
			CallPhoneNumber callGiftCardService = new CallPhoneNumber(phoneNumber, this);
			callGiftCardService.callNumber();

			break;
		case R.id.ContactUsMenuSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContactUsPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}

			break;
		case R.id.ContactUsMenuLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContactUsPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}

			break;
		}
	}

	/**
	 * Every direction control is forwarded to the DirectionsFragment shown and dropped when
	 * another page is on top; only the Google Maps link is also reported to Omniture.
	 */
	public void onDirectionsClicks(View view) {
		if (view == null) {
			return;
		}

		Fragment topFragment;
		DirectionsFragment directionsFragment;

		switch (view.getId()) {
		case R.id.DirectionsCarImageButton:
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof DirectionsFragment) {
					directionsFragment = (DirectionsFragment) topFragment;
					directionsFragment.processDrivingButtonClick();
				}
			}

			break;
		case R.id.DirectionsLaunchInGoogleMapsTextView:
			Omniture omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onDirectionsPageGoogleMapsLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof DirectionsFragment) {
					directionsFragment = (DirectionsFragment) topFragment;
					directionsFragment.processGoogleMapsLinkClick();
				}
			}

			break;
		case R.id.DirectionsListImageButton:
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof DirectionsFragment) {
					directionsFragment = (DirectionsFragment) topFragment;
					directionsFragment.processListButtonClick();
				}
			}

			break;
		case R.id.DirectionsMapImageButton:
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof DirectionsFragment) {
					directionsFragment = (DirectionsFragment) topFragment;
					directionsFragment.processMapButtonClick();
				}
			}

			break;
		case R.id.DirectionsSliderImageButton:
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof DirectionsFragment) {
					directionsFragment = (DirectionsFragment) topFragment;
					directionsFragment.processSliderButtonClick();
				}
			}

			break;
		case R.id.DirectionsTypeSliderImageButton:
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof DirectionsFragment) {
					directionsFragment = (DirectionsFragment) topFragment;
					directionsFragment.processTypeSliderButtonClick();
				}
			}

			break;
		case R.id.DirectionsWalkerImageButton:
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof DirectionsFragment) {
					directionsFragment = (DirectionsFragment) topFragment;
					directionsFragment.processWalkingButtonClick();
				}
			}

			break;
		}
	}

	/**
	 * Locations page. Buttons are forwarded to the LocationsFragment shown. The map bubble phone
	 * texts dial the number taken from the clicked TextView's own text, so the number is whatever
	 * the bubble displays.
	 */
	public void onLocationsClicks(View view) {
		if (view == null) {
			return;
		}

		Fragment topFragment;
		LocationsFragment locationsFragment;

		Omniture omniture;
		switch (view.getId()) {
		case R.id.LocationsCancelButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsPageCancelLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof LocationsFragment) {
					locationsFragment = (LocationsFragment) topFragment;
					locationsFragment.processCancelButtonClick();
				}
			}
			break;
		case R.id.LocationsFilterImageButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsPageFilterLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof LocationsFragment) {
					locationsFragment = (LocationsFragment) topFragment;
					locationsFragment.processFilterButtonClick();
				}
			}
			break;
		case R.id.LocationsListImageButton:
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof LocationsFragment) {
					locationsFragment = (LocationsFragment) topFragment;
					locationsFragment.processListButtonClick();
				}
			}
			break;
		case R.id.LocationsLocationImageButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsPageLocationsLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof LocationsFragment) {
					locationsFragment = (LocationsFragment) topFragment;
					locationsFragment.processLocationsButtonClick();
				}
			}
			break;
		case R.id.LocationsMapBubbleAlternatePhoneNumberTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsPageBubbleAlternatePhoneNumberLink();
			}

			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				CharSequence text = textView.getText();

				if (text != null) {
					String phoneNumber = text.toString();
					CallPhoneNumber phoneCall = new CallPhoneNumber(phoneNumber, this);
					phoneCall.callNumber();
				}
			}
			break;
		case R.id.LocationsMapBubbleGetDirectionsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsPageBubbleGetDirectionsLink();
			}
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof LocationsFragment) {
					locationsFragment = (LocationsFragment) topFragment;
					locationsFragment.processMapGetDirectionsButton();
				}
			}
			break;
		case R.id.LocationsMapBubbleMoreDetailsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsPageBubbleMoreDetailsLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof LocationsFragment) {
					locationsFragment = (LocationsFragment) topFragment;
					locationsFragment.processMapMoreDetailsButton();
				}
			}
			break;
		case R.id.LocationsMapBubblePhoneNumberTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsPageBubblePhoneNumberLink();
			}

			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				CharSequence text = textView.getText();

				if (text != null) {
					String phoneNumber = text.toString();
					CallPhoneNumber phoneCall = new CallPhoneNumber(phoneNumber, this);
					phoneCall.callNumber();
				}
			}
			break;
		case R.id.LocationsMapImageButton:
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof LocationsFragment) {
					locationsFragment = (LocationsFragment) topFragment;
					locationsFragment.processMapButtonClick();
				}
			}
			break;
		case R.id.LocationsSearchImageButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsPageSearchLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof LocationsFragment) {
					locationsFragment = (LocationsFragment) topFragment;
					locationsFragment.processSearchButtonClick();
				}
			}
			break;
		case R.id.LocationsSliderImageButton:
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof LocationsFragment) {
					locationsFragment = (LocationsFragment) topFragment;
					locationsFragment.processSliderButtonClick();
				}
			}
			break;
		}
	}

	/**
	 * Details page: phone texts dial their displayed text, directions and map are forwarded to the
	 * LocationsDetailsFragment shown, and footer links need connectivity.
	 */
	public void onLocationsDetailsClicks(View view) {
		if (view == null) {
			return;
		}

		String phoneNumber;
		Omniture omniture;
		Fragment topFragment;
		LocationsDetailsFragment locationsDetailsFragment;
		switch (view.getId()) {
		case R.id.LocationsDetailsAlternatePhoneNumberTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsDetailsPageAlternatePhoneNumberLink();
			}

			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				CharSequence text = textView.getText();

				if (text != null) {
					phoneNumber = text.toString();
					CallPhoneNumber phoneCall = new CallPhoneNumber(phoneNumber, this);
					phoneCall.callNumber();
				}
			}
			break;
		case R.id.LocationsDetailsGetDirectionsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsDetailsPageGetDirectionsLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof LocationsDetailsFragment) {
					locationsDetailsFragment = (LocationsDetailsFragment) topFragment;
					locationsDetailsFragment.processGetDirectionsButton();
				}
			}

			break;
		case R.id.LocationsDetailsMapButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsDetailsPageMapLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				topFragment = mAdapter.getItem(index);

				if (topFragment instanceof LocationsDetailsFragment) {
					locationsDetailsFragment = (LocationsDetailsFragment) topFragment;
					locationsDetailsFragment.processMapsButton();
				}
			}

			break;
		case R.id.LocationsDetailsPhoneNumberTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsDetailsPagePhoneNumberLink();
			}

			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				CharSequence text = textView.getText();

				if (text != null) {
					phoneNumber = text.toString();
					CallPhoneNumber phoneCall = new CallPhoneNumber(phoneNumber, this);
					phoneCall.callNumber();
				}
			}

			break;
		case R.id.LocationsDetailsPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsDetailsPagePrivacyLink();
			}

			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.LocationsDetailsSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsDetailsPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.LocationsDetailsLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onLocationsDetailsPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * Main menu. As in the accounts menu, account web pages are built from ACCOUNT_URL plus a path
	 * and need connectivity, and FAQ and Locations need it too; calls, contact, lost or stolen
	 * card and share pages are started or pushed without it.
	 */
	public void onMainMenuClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		String path;
		switch (view.getId()) {
		case R.id.MainMenuAccountsAndBalancesButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageAccountsAndBalancesLink();
			}

			if (InternetChecker.isOnline(this)) {
				path = ResManager.getString(R.string.ACCOUNT_URL) + ResManager.getString(R.string.GENERAL_ACCOUNT_ACCOUNTS_AND_BALANCES_PATH);
				addAccountFragment(path);
			}

			break;
		case R.id.MainMenuCallCustomerServiceButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageCustomerServiceLink();
			}

			String phoneNumber = ResManager.getString(R.string.MAIN_MENU_CALL_CUSTOMER_SERVICE_PHONE_NUMBER);
			CallPhoneNumber phoneCall = new CallPhoneNumber(phoneNumber, this);
			phoneCall.callNumber();
			break;
		case R.id.MainMenuContactUsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageContactUsLink();
			}

			addContactUsMenu();
			break;
		case R.id.MainMenuDebitCardAdvanceButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageTDDebitCardAdvance();
			}

			if (InternetChecker.isOnline(this)) {
				path = ResManager.getString(R.string.ACCOUNT_URL) + ResManager.getString(R.string.GENERAL_ACCOUNT_OVERDRAFT_PATH);
				addAccountFragment(path);
			}
			break;
		case R.id.MainMenuFrequentlyAskedQuestionsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageFAQLink();
			}

			if (InternetChecker.isOnline(this)) {
				addWebFragment(ResManager.getString(R.string.FAQ_URL));
			}
			break;
		case R.id.MainMenuLocationsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageLocationsLink();
			}

			if (InternetChecker.isOnline(this)) {
				addLocationsFragment();
			}
			break;
		case R.id.MainMenuLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.MainMenuMobileDepositsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageRDCLink();
			}

			if (InternetChecker.isOnline(this)) {
				CameraChecker cameraChecker = new CameraChecker(this);
				if (cameraChecker.isAvailable()) {
					addRDCMenu();
				}
			}
			break;
		case R.id.MainMenuPayBillsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPagePayBillsLink();
			}

			if (InternetChecker.isOnline(this)) {
				path = ResManager.getString(R.string.ACCOUNT_URL) + ResManager.getString(R.string.GENERAL_ACCOUNT_PAY_BILLS_PATH);
				addAccountFragment(path);
			}
			break;
		case R.id.MainMenuPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.MainMenuReportLostStolenCardOrFraudButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageReportLostStolenCardLink();
			}

			addReportLostStolenCardOrFraudMenu();
			break;
		case R.id.MainMenuSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.MainMenuShareAppWithAFriendButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageShareAppWithFriendLink();
			}

			addShareAppWithAFriend();
			break;
		case R.id.MainMenuLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}

			break;
		case R.id.MainMenuTransferMoneyButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMainPageTransferMoneyLink();
			}
			if (InternetChecker.isOnline(this)) {
				path = ResManager.getString(R.string.ACCOUNT_URL) + ResManager.getString(R.string.GENERAL_ACCOUNT_TRANSFER_PATH);
				addAccountFragment(path);
			}
			break;
		}
	}

	/**
	 * Page shown after enrolment: the deposit button is forwarded to the
	 * RDCAcceptedTermsAndConditionsFragment shown, and the main menu button pushes a new main menu
	 * page.
	 */
	public void onRDCAcceptedTermsAndConditionsClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.RDCAcceptedTermsAndConditionsDepositCheckButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnrollmentSuccessfulPageDepositCheckNowLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				Fragment fragment = mAdapter.getItem(index);

				if (fragment instanceof RDCAcceptedTermsAndConditionsFragment) {
					RDCAcceptedTermsAndConditionsFragment acceptedTermsAndConditionsFragment = (RDCAcceptedTermsAndConditionsFragment) fragment;
					acceptedTermsAndConditionsFragment.processDepositCheckButton();
				}
			}
			break;
		case R.id.RDCAcceptedTermsAndConditionsMainMenuButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnrollmentSuccessfulPageNotNowLink();
			}

			addMainMenu();
			break;
		case R.id.RDCAcceptedTermsAndConditionsPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnrollmentSuccessfulPagePrivacyLink();
			}

			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCAcceptedTermsAndConditionsSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnrollmentSuccessfulPageSecurityLink();
			}

			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCAcceptedTermsAndConditionsLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEnrollmentSuccessfulPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * Duplicate check error: customer service dials the number in this error's own string
	 * resource; log-off runs the full session reset.
	 */
	public void onRDCErrorDuplicateCheckClicks(View view) {
		if (view == null) {
			return;
		}

		String phoneNumber;
		Omniture omniture;
		switch (view.getId()) {
		case R.id.RDCErrorDuplicateCheckCustomerServiceButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCDuplicateCheckPageCustomerServiceLink();
			}

			phoneNumber = ResManager.getString(R.string.RDC_ERROR_DUPLICATE_CALL_CUSTOMER_SERVICE_NUMBER);
			CallPhoneNumber phoneCall = new CallPhoneNumber(phoneNumber, this);
			phoneCall.callNumber();
			break;
		case R.id.RDCErrorDuplicateCheckLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCDuplicateCheckPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.RDCErrorDuplicateCheckPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCDuplicateCheckPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCErrorDuplicateCheckSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCDuplicateCheckPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCErrorDuplicateCheckLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCDuplicateCheckPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * Exceed-limit error. It has no footer links, and Find ATM pushes the generic Locations page
	 * without checking connectivity.
	 */
	public void onRDCErrorExceedLimitClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.RDCErrorExceedLimitLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCExceedLimitPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.RDCErrorExceedLimitFindATMButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCExceedLimitPageFindATMLink();
			}

			addLocationsFragment();
			break;
		case R.id.RDCErrorExceedLimitMainMenuButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCExceedLimitPageMainMenuLink();
			}

			addMainMenu();
			break;
		}
	}

	/**
	 * Dismiss pushes a main menu page rather than going back, so the error page stays behind it in
	 * the pager.
	 */
	public void onRDCErrorIneligibleCheckClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.RDCErrorIneligibleCheckDismissButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCIneligibleCheckPageDismissLink();
			}

			addMainMenu();
			break;
		case R.id.RDCErrorIneligibleCheckLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCIneligibleCheckPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.RDCErrorIneligibleCheckPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCIneligibleCheckPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCErrorIneligibleCheckSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCIneligibleCheckPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCErrorIneligibleCheckLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCIneligibleCheckPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * Retake is forwarded to the RDCErrorUnreadableCheckFragment shown, which was given its
	 * deposit index by addRDCErrorUnreadableCheck.
	 */
	public void onRDCErrorUnreadableCheckClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.RDCErrorUnreadableCheckLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCUnreadableCheckPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.RDCErrorUnreadableCheckPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCUnreadableCheckPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCErrorUnreadableCheckSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCUnreadableCheckPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCErrorUnreadableCheckRetakeButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCUnreadableCheckPageRetakeLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				Fragment fragment = mAdapter.getItem(index);

				if (fragment instanceof RDCErrorUnreadableCheckFragment) {
					RDCErrorUnreadableCheckFragment errorUnreadableCheckFragment = (RDCErrorUnreadableCheckFragment) fragment;
					errorUnreadableCheckFragment.processRetakeButtonPress();
				}
			}
			break;
		case R.id.RDCErrorUnreadableCheckLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCUnreadableCheckPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * Same shape as the ineligible check handler: dismiss pushes a main menu page and log-off
	 * resets the session.
	 */
	public void onRDCErrorUnreadableCheckFailClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.RDCErrorUnreadableCheckFailDismissButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCUnreadableCheckFailPageDismissLink();
			}

			addMainMenu();
			break;
		case R.id.RDCErrorUnreadableCheckFailLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCUnreadableCheckFailPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.RDCErrorUnreadableCheckFailPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCUnreadableCheckFailPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCErrorUnreadableCheckFailSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCUnreadableCheckFailPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCErrorUnreadableCheckFailLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCUnreadableCheckFailPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * RDC menu page. Deposit, receipts and terms accept are forwarded to the RDCMenuFragment
	 * shown; the eligibility-declined buttons call customer service or push a main menu; terms
	 * cancel asks for confirmation first.
	 */
	public void onRDCMenuClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.RDCMenuDepositCheckButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCPageDepositCheckLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				Fragment fragment = mAdapter.getItem(index);

				if (fragment instanceof RDCMenuFragment) {
					RDCMenuFragment menuFragment = (RDCMenuFragment) fragment;
					menuFragment.processDepositCheckButtonClick();
				}
			}
			break;
		case R.id.RDCMenuDepositReceiptsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCPageRecentDepositsLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				Fragment fragment = mAdapter.getItem(index);

				if (fragment instanceof RDCMenuFragment) {
					RDCMenuFragment menuFragment = (RDCMenuFragment) fragment;
					menuFragment.processDepositReceiptsButtonClick();
				}
			}
			break;
		case R.id.RDCMenuEligibilityDeclinedCallCustomerServiceButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEligibilityDeclinedPageCallCustomerServiceLink();
			}

			String phoneNumber = ResManager.getString(R.string.RDC_MENU_ELIGIBILITY_DECLINED_CUSTOMER_SERVICE_NUMBER);
			CallPhoneNumber phoneCall = new CallPhoneNumber(phoneNumber, this);
			phoneCall.callNumber();
			break;
		case R.id.RDCMenuEligibilityDeclinedMainMenuButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCEligibilityDeclinedPageMainMenuLink();
			}

			addMainMenu();
			break;
		case R.id.RDCMenuLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.RDCMenuPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCMenuSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCMenuLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;

		case R.id.RDCMenuTermsAndConditionsCancelButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCTermsAndConditionsPageCancelLink();
			}

			// This confirmation is not cancelable either, so Back does not dismiss it; each answer
			// is reported before the dialog is dismissed.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.RDC_MENU_TERMS_AND_CONDITIONS_POPUP_MESSAGE);
			builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Omniture omniture = Omniture.getInstance();
					if (omniture != null) {
						omniture.onRDCTermsAndConditionsPageCancelConfirmLink();
					}

					if (dialog != null) {
						dialog.dismiss();
					}

					// Yes steps back one page, dropping the terms page and anything after it, then
					// passes the current login flag back through changeLoggedInStatus: while
					// logged in that only notifies the page now shown; when logged out it runs the
					// full reset.
					removeAllFragmentsFromCurrent();
					boolean isLoggedIn = checkLoggedInStatus();
					changeLoggedInStatus(isLoggedIn);
				}
			});
			builder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Omniture omniture = Omniture.getInstance();
					if (omniture != null) {
						omniture.onRDCTermsAndConditionsPageCancelCancelLink();
					}

					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			builder.setCancelable(false);

			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.RDCMenuTermsAndConditionsAcceptButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCTermsAndConditionsPageAcceptLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				Fragment fragment = mAdapter.getItem(index);

				if (fragment instanceof RDCMenuFragment) {
					RDCMenuFragment menuFragment = (RDCMenuFragment) fragment;
					menuFragment.processTermsAndConditionsAcceptButtonClick();
				}
			}
			break;
		}
	}

	/**
	 * Receipts list page. The no-deposits and normal variants of each footer link are reported
	 * under separate Omniture calls, though both open the same addresses.
	 */
	public void onRDCMobileDepositReceiptsClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.RDCMobileDepositReceiptsLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCRecentDepositsPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.RDCMobileDepositReceiptsNoDepositsPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCNoRecentDepositsPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCMobileDepositReceiptsNoDepositsSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCNoRecentDepositsPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCMobileDepositReceiptsNoDepositsLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCNoRecentDepositsPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCMobileDepositReceiptsPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCRecentDepositsPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCMobileDepositReceiptsSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCRecentDepositsPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCMobileDepositReceiptsLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCRecentDepositsPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * Single receipt page: only log-off and the footer links are handled here.
	 */
	public void onRDCMobileDepositSingleReceiptClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.RDCMobileDepositSingleReceiptLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCTransactionDetailsPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.RDCMobileDepositSingleReceiptPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCTransactionDetailsPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCMobileDepositSingleReceiptSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCTransactionDetailsPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCMobileDepositSingleReceiptLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCTransactionDetailsPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * Another deposit is forwarded to the RDCSuccessfulFragment shown; main menu pushes a new page
	 * after the success page.
	 */
	public void onRDCSuccessfulClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.RDCSuccessfulAnotherDepositButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCSuccessfulPageDepositAnotherLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				Fragment fragment = mAdapter.getItem(index);

				if (fragment instanceof RDCSuccessfulFragment) {
					RDCSuccessfulFragment successFragment = (RDCSuccessfulFragment) fragment;
					successFragment.processDepositCheckButton();
				}
			}
			break;
		case R.id.RDCSuccessfulLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCSuccessfulPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.RDCSuccessfulMainMenuButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCSuccessfulPageMainMenuLink();
			}

			addMainMenu();
			break;
		case R.id.RDCSuccessfulPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCSuccessfulPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCSuccessfulSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCSuccessfulPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.RDCSuccessfulLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCSuccessfulPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * The four dial buttons each read a number from their own string resource and need no
	 * connectivity; the footer links do.
	 */
	public void onReportLostStolenCardOrFraudMenuClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		String phoneNumber;
		switch (view.getId()) {
		case R.id.ReportLostStolenCardOrFraudMenuCustomerServiceButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onReportLostStolenCardOrFraudPageCustomerServiceLink();
			}

			phoneNumber = ResManager.getString(R.string.REPORT_LOST_STOLEN_CARD_OR_FRAUD_MENU_LIVE_24_7_CUSTOMER_SERVICE_PHONE_NUMBER);
			CallPhoneNumber customerServiceNumber = new CallPhoneNumber(phoneNumber, this);
			customerServiceNumber.callNumber();
			break;
		case R.id.ReportLostStolenCardOrFraudMenuReportCreditCardIssueButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onReportLostStolenCardOrFraudPageReportCreditCardIssueLink();
			}

			phoneNumber = ResManager.getString(R.string.REPORT_LOST_STOLEN_CARD_OR_FRAUD_MENU_REPORT_CREDIT_CARD_ISSUE_PHONE_NUMBER);
			CallPhoneNumber creditCardService = new CallPhoneNumber(phoneNumber, this);
			creditCardService.callNumber();
			break;
		case R.id.ReportLostStolenCardOrFraudMenuReportDebitCardIssueButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onReportLostStolenCardOrFraudPageReportDebitCardIssueLink();
			}

			phoneNumber = ResManager.getString(R.string.REPORT_LOST_STOLEN_CARD_OR_FRAUD_MENU_REPORT_DEBIT_CARD_ISSUE_PHONE_NUMBER);
			CallPhoneNumber debitCardService = new CallPhoneNumber(phoneNumber, this);
			debitCardService.callNumber();
			break;
		case R.id.ReportLostStolenCardOrFraudMenuReportGiftCardIssueButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onReportLostStolenCardOrFraudPageReportGiftCardIssueLink();
			}

			phoneNumber = ResManager.getString(R.string.REPORT_LOST_STOLEN_CARD_OR_FRAUD_MENU_REPORT_GIFT_CARD_ISSUE_PHONE_NUMBER);
			CallPhoneNumber giftCardService = new CallPhoneNumber(phoneNumber, this);
			giftCardService.callNumber();
			break;
		case R.id.ReportLostStolenCardOrFraudMenuPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onReportLostStolenCardOrFraudPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.ReportLostStolenCardOrFraudMenuSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onReportLostStolenCardOrFraudPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.ReportLostStolenCardOrFraudMenuLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onReportLostStolenCardOrFraudPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * The check review controls are forwarded to the ReviewCheckFragment shown, with no Omniture
	 * call in this handler.
	 */
	public void onReviewCheckClicks(View view) {
		if (view == null) {
			return;
		}

		Fragment fragment;
		ReviewCheckFragment reviewCheckFragment;
		switch (view.getId()) {
		case R.id.ReviewCheckOtherSideImageButton:
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				fragment = mAdapter.getItem(index);

				if (fragment instanceof ReviewCheckFragment) {
					reviewCheckFragment = (ReviewCheckFragment) fragment;
					reviewCheckFragment.processOtherSideButtonClick();
				}
			}
			break;
		case R.id.ReviewCheckRetakeButton:
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				fragment = mAdapter.getItem(index);

				if (fragment instanceof ReviewCheckFragment) {
					reviewCheckFragment = (ReviewCheckFragment) fragment;
					reviewCheckFragment.processRetakeButtonClick();
				}
			}
			break;
		case R.id.ReviewCheckRightButton:
			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				fragment = mAdapter.getItem(index);

				if (fragment instanceof ReviewCheckFragment) {
					reviewCheckFragment = (ReviewCheckFragment) fragment;
					reviewCheckFragment.processRightButtonClick();
				}
			}
			break;
		}
	}

	/**
	 * Verify deposit page. The change buttons, the front and back buttons and the deposit button
	 * are forwarded to the ReviewRDCFragment shown; Cancel uses the shared confirm dialog with
	 * this page's name.
	 */
	public void onReviewRDCClicks(View view) {
		if (view == null) {
			return;
		}

		Fragment fragment;
		ReviewRDCFragment rdcFragment;
		Omniture omniture;
		switch (view.getId()) {
		case R.id.ReviewRDCAccountChangeButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCVerifyDepositPageAccountLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				fragment = mAdapter.getItem(index);

				if (fragment instanceof ReviewRDCFragment) {
					rdcFragment = (ReviewRDCFragment) fragment;
					rdcFragment.processAccountButton();
				}
			}
			break;
		case R.id.ReviewRDCAmountChangeButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCVerifyDepositPageAmountLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				fragment = mAdapter.getItem(index);

				if (fragment instanceof ReviewRDCFragment) {
					rdcFragment = (ReviewRDCFragment) fragment;
					rdcFragment.processAmountButton();
				}
			}
			break;
		case R.id.ReviewRDCBackButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCVerifyDepositPageCheckBackLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				fragment = mAdapter.getItem(index);

				if (fragment instanceof ReviewRDCFragment) {
					rdcFragment = (ReviewRDCFragment) fragment;
					rdcFragment.processBackButton();
				}
			}
			break;
		case R.id.ReviewRDCCancelButton:
			addRDCCancelDialog("tdb:m:accounts:rdc:verify deposit");
			break;
		case R.id.ReviewRDCDepositCheckButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCVerifyDepositPageDepositCheckLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				fragment = mAdapter.getItem(index);

				if (fragment instanceof ReviewRDCFragment) {
					rdcFragment = (ReviewRDCFragment) fragment;
					rdcFragment.processDepositCheckButton();
				}
			}
			break;
		case R.id.ReviewRDCFrontButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCVerifyDepositPageCheckFrontLink();
			}

			if (mPager != null && mAdapter != null) {
				int index = mPager.getCurrentItem();
				fragment = mAdapter.getItem(index);

				if (fragment instanceof ReviewRDCFragment) {
					rdcFragment = (ReviewRDCFragment) fragment;
					rdcFragment.processFrontButton();
				}
			}
			break;
		case R.id.ReviewRDCLogOffTextView:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCVerifyDepositPageLogoffLink();
			}

			changeLoggedInStatus(false);
			break;
		case R.id.ReviewRDCPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCVerifyDepositPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.ReviewRDCSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCVerifyDepositPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.ReviewRDCTDBankLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onRDCVerifyDepositPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * LaunchEmail receives the body, plain message and subject strings in that argument order;
	 * email and SMS launch without a connectivity check, the footer links need one.
	 */
	public void onShareAppWithAFriendClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.ShareAppWithAFriendEmailButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onShareAppWithAFriendPageEmailLink();
			}

			LaunchEmail launchEmail = new LaunchEmail(this, ResManager.getString(R.string.SHARE_APP_EMAIL_BODY),
					ResManager.getString(R.string.SHARE_APP_WITH_A_FRIEND_EMAIL_PLAIN_MESSAGE), ResManager
							.getString(R.string.SHARE_APP_WITH_A_FRIEND_EMAIL_SUBJECT));
			launchEmail.launch();
			break;
		case R.id.ShareAppWithAFriendPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onShareAppWithAFriendPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.ShareAppWithAFriendSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onShareAppWithAFriendPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.ShareAppWithAFriendSMSButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onShareAppWithAFriendPageTextLink();
			}

			LaunchSMS launchSMS = new LaunchSMS(this, ResManager.getString(R.string.SHARE_APP_WITH_A_FRIEND_SMS_MESSAGE));
			launchSMS.launch();
			break;
		case R.id.ShareAppWithAFriendLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onShareAppWithAFriendPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * Tools menu: FAQ and Locations pages need connectivity, sharing does not.
	 */
	public void onToolsMenuClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.ToolsMenuFrequentlyAskedQuestionsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onToolsMenuPageFAQLink();
			}

			if (InternetChecker.isOnline(this)) {
				addWebFragment(ResManager.getString(R.string.FAQ_URL));
			}
			break;
		case R.id.ToolsMenuLocationsButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onToolsMenuPageLocationsLink();
			}

			if (InternetChecker.isOnline(this)) {
				addLocationsFragment();
			}
			break;
		case R.id.ToolsMenuPrivacyLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onToolsMenuPagePrivacyLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.ToolsMenuSecurityLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onToolsMenuPageSecurityLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_SECURITY_URL));
				launcher.launchSite();
			}
			break;
		case R.id.ToolsMenuShareAppWithAFriendButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onToolsMenuPageShareAppWithFriendLink();
			}

			addShareAppWithAFriend();
			break;
		case R.id.ToolsMenuLanraTroLink:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onToolsMenuPageLanraTroLink();
			}
			if (InternetChecker.isOnline(this)) {
				LaunchWebBrowser launcher = new LaunchWebBrowser(this, ResManager.getString(R.string.MAIN_MENU_TD_BANK_URL));
				launcher.launchSite();
			}
			break;
		}
	}

	/**
	 * WhatsNew is pushed over the current page by processWhatsNewDialog, so
	 * removeAllFragmentsFromCurrent here steps back off it and drops it. Enroll then pushes the
	 * RDC menu when the camera check passes, without a connectivity check; Skip stops after the
	 * removal.
	 */
	public void onWhatsNewClicks(View view) {
		if (view == null) {
			return;
		}

		Omniture omniture;
		switch (view.getId()) {
		case R.id.WhatsNewEnrollButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onWhatsNewPageEnrollNowLink();
			}

			removeAllFragmentsFromCurrent();
			CameraChecker cameraChecker = new CameraChecker(this);
			if (cameraChecker.isAvailable()) {
				addRDCMenu();
			}
			break;
		case R.id.WhatsNewSkipButton:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onWhatsNewPageSkipLink();
			}

			removeAllFragmentsFromCurrent();
			break;
		}
	}

	/**
	 * Inflates the options menu from R.menu.menu; returning true lets it be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Handled items push a new page and return true. The home item returns the pager to page 0
	 * without removing any page and still passes the item to the superclass, as do unknown ids and
	 * a null item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Omniture omniture;
		if (item == null) {
			return super.onOptionsItemSelected(item);
		}

		switch (item.getItemId()) {
		case R.id.MenuAccountsMenuItem:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMenuAccountsLink();
			}

			addAccountsMenu();
			break;
		case R.id.MenuContactMenuItem:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMenuContactLink();
			}

			addContactMenu();
			break;
		case R.id.MenuMainMenuItem:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMenuMainMenuLink();
			}

			addMainMenu();
			break;
		case R.id.MenuToolsMenuItem:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMenuToolsLink();
			}

			addToolsMenuFragment();
			break;
		case android.R.id.home:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onMenuHomeLink();
			}

			if (mPager != null) {
				mPager.setCurrentItem(0);
			}
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Only the main menu and tools menu Locations buttons get the locations context menu; for any
	 * other view the menu is left as it came, with no call to the superclass.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v == null || menu == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.MainMenuLocationsButton:
		case R.id.ToolsMenuLocationsButton:
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.locations_contextual_menu, menu);

			break;
		}
	}

	/**
	 * Every handled item needs connectivity and pushes a LocationsFragment; unknown items go to
	 * the superclass and a null item returns false.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item == null) {
			return false;
		}

		LocationsFragment fragment;
		Omniture omniture;
		Bundle extras;
		switch (item.getItemId()) {
		case R.id.LocationsContextualMenuFindNewLocationMenuItem:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContextMenuFindNewLocationLink();
			}

			if (InternetChecker.isOnline(this)) {
				addLocationsFragment();
			}
			break;
		case R.id.LocationsContextualMenuGetDirectionsMenuItem:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContextMenuGetDirectionsLink();
			}

			if (InternetChecker.isOnline(this)) {
				fragment = new LocationsFragment();
				extras = new Bundle();
				// The flag tells the new Locations page to continue to directions; the next case
				// sets goToDetails instead.
				extras.putBoolean(LocationsFragment.LOCATIONS_FRAGMENT_GO_TO_DIRECTIONS, true);
				fragment.setArguments(extras);

				addFragment(fragment);
			}
			break;
		case R.id.LocationsContextualMenuShowClosestBankMenuItem:
			omniture = Omniture.getInstance();
			if (omniture != null) {
				omniture.onContextMenuShowClosestBank();
			}

			if (InternetChecker.isOnline(this)) {
				fragment = new LocationsFragment();
				extras = new Bundle();
				extras.putBoolean(LocationsFragment.LOCATIONS_FRAGMENT_GO_TO_DETAILS, true);
				fragment.setArguments(extras);

				addFragment(fragment);

			}
			break;
		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	/**
	 * Called repeatedly while paging. A positive offset means the view is between page position
	 * and position+1, and both are told they are moving. At zero offset the pager rests on
	 * position: if that differs from mLastTopFragmentIndex, settling on 3 after 2 sends
	 * onFragmentMovedToTop to 3, onFragmentMovedOffTop to 2, and stores 3.
	 */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mAdapter != null) {
			OnViewPageChangeListener listener;
			if (positionOffset > 0) {
				Fragment topFragment = mAdapter.getItem(position);
				Fragment bottomFragment = mAdapter.getItem(position + 1);

				if (topFragment instanceof OnViewPageChangeListener) {
					((OnViewPageChangeListener) topFragment).onFragmentMoving();
				}

				if (bottomFragment instanceof OnViewPageChangeListener) {
					((OnViewPageChangeListener) bottomFragment).onFragmentMoving();
				}
			} else {
				if (position != mLastTopFragmentIndex) {
					Fragment topFragment = mAdapter.getItem(position);
					if (topFragment instanceof OnViewPageChangeListener) {
						listener = (OnViewPageChangeListener) topFragment;
						listener.onFragmentMovedToTop();
					}

					Fragment lastTopFragment = mAdapter.getItem(mLastTopFragmentIndex);
					if (lastTopFragment instanceof OnViewPageChangeListener) {
						listener = (OnViewPageChangeListener) lastTopFragment;
						listener.onFragmentMovedOffTop();
					}

					mLastTopFragmentIndex = position;
				} else {
					Fragment topFragment = mAdapter.getItem(position);
					if (topFragment instanceof OnViewPageChangeListener) {
						listener = (OnViewPageChangeListener) topFragment;
						listener.onFragmentMovedToTop();
					}
				}
			}
		}
	}

	/**
	 * ViewPager reports selection when a new page is chosen, which can be before the scroll to it
	 * ends, so onFragmentSelected may arrive before that page's onFragmentMovedToTop.
	 */
	public void onPageSelected(int position) {
		if (mAdapter != null) {
			Fragment fragment = mAdapter.getItem(position);
			if (fragment instanceof OnViewPageChangeListener) {
				OnViewPageChangeListener listener = (OnViewPageChangeListener) fragment;
				listener.onFragmentSelected();
			}
		}
	}

	/**
	 * Required by ViewPager.OnPageChangeListener; scroll states are not used.
	 */
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Removes the page shown together with everything after it, except that page 0 is kept. From
	 * index 3 the pager moves to 2 and pages 3 onward are dropped; from index 0 it stays on 0 and
	 * pages 1 onward go. The move happens first, so the removed pages are no longer current.
	 */
	public void removeAllFragmentsFromCurrent() {
		if (mPager != null && mAdapter != null) {
			int index = mPager.getCurrentItem();
			if (index > 0) {
				index--;
			}

			mPager.setCurrentItem(index);
			mAdapter.removeAfterItem(index);
		}
	}

	/**
	 * Synchronized with addProgressDialogCounter. removeAllDialogs forces the count to 0 whatever
	 * its value. At zero or below the dialog is dismissed, Back is made interruptible again and
	 * the count is clamped, so an extra call cannot leave it negative: 0 becomes -1, dismisses,
	 * and is reset to 0.
	 */
	public synchronized void removeDialogCounter(boolean removeAllDialogs) {
		mProgressDialogCounter--;

		if (removeAllDialogs) {
			mProgressDialogCounter = 0;
		}

		if (mProgressDialogCounter <= 0) {
			removeProgressDialog();

			mProgressDialogCanInterrupt = true;
			mProgressDialogCounter = 0;
		}
	}

	/**
	 * Replaces the stored camera without releasing the previous one; onPause releases only what is
	 * stored here.
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
	}

	/**
	 * Disables swipe paging on the TDViewPager; onKeyDown turns it back on when Back steps to an
	 * earlier page.
	 */
	public void turnOffSwipeNavigation() {
		if (mPager != null) {
			mPager.setPagingEnabled(false);
		}
	}

	public void turnOnSwipeNavigation() {
		if (mPager != null) {
			mPager.setPagingEnabled(true);
		}
	}

	/**
	 * Pushes a new main menu page after the current one rather than returning to page 0, so the
	 * pages before it remain.
	 */
	protected void addMainMenu() {
		MainMenuFragment fragment = new MainMenuFragment();
		addFragment(fragment);
	}

	/**
	 * Sets up the window and pager. Order matters: window features before setContentView,
	 * mFragmentData before the adapter that reads it, and the adapter before the empty-list check
	 * that seeds the first page.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);

		// Below HONEYCOMB the title bar is removed; Android requires this request before
		// setContentView.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		Window window = getWindow();
		if (window != null) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// From ICE_CREAM_SANDWICH the action bar home button is enabled, and its clicks arrive in
		// onOptionsItemSelected as android.R.id.home.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.setHomeButtonEnabled(true);
			}
		}

		setContentView(R.layout.top_frame);

		// A saved FragmentStateData restores the page list after recreation; the cast expects the
		// Parcelable stored by onSaveInstanceState.
		if (savedInstanceBundle != null) {
			Parcelable parcelable = savedInstanceBundle.getParcelable(FRAGMENT_DATA_KEY);
			mFragmentData = (FragmentStateData) parcelable;
		}

		if (mFragmentData == null) {
			mFragmentData = new FragmentStateData();
		}

		// The cache may already exist when onAttachFragment ran for restored fragments during
		// super.onCreate, so it is created only when still null.
		if (mFragmentSparseArray == null) {
			mFragmentSparseArray = new SparseArray<SoftReference<Fragment>>();
		}

		mAdapter = new TDFragmentStatePagerAdapter(getSupportFragmentManager(), mFragmentData, this);
		mPager = (TDViewPager) findViewById(R.id.TopFramePager);
		mPager.setOnPageChangeListener(this);

		mPager.setAdapter(mAdapter);
		// A fresh start has an empty page list, so the main menu is seeded as page 0 by class name
		// with empty arguments; a restored list keeps its pages.
		if (mAdapter.getCount() == 0) {
			String fragmentClass = MainMenuFragment.class.getName();
			Bundle bundle = new Bundle();
			mAdapter.addItem(fragmentClass, bundle);
		}

		// Back may interrupt the progress dialog until some caller asks otherwise.
		mProgressDialogCanInterrupt = true;

		// The WhatsNew check waits for the queue to go idle, so it runs after the messages queued
		// during start-up are handled.
		MessageQueue queue = Looper.myQueue();
		queue.addIdleHandler(new CreateIdleHandler());
	}

	/**
	 * Back is handled in three steps: stop location updates if Locations is shown, let a
	 * WebScreensFragment's web view go back in its own history, then step the pager back one page
	 * with swiping re-enabled. With a null pager, or on page 0 without web history, Back reaches
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			turnOffLocationsIfOn();
			
			if (mPager != null) {
				if (mAdapter != null) {
					int index = mPager.getCurrentItem();
					Fragment fragment = mAdapter.getItem(index);

					if (fragment instanceof WebScreensFragment) {
						WebScreensFragment webFragment = (WebScreensFragment) fragment;
						TDWebView view = webFragment.getWebView();
						if (view != null && view.canGoBack()) {
							view.goBack();
							return true;
						}
					}
				}

				// Stepping back does not remove the later page, so it stays reachable by swiping
				// until the next addFragment.
				if (mPager.getCurrentItem() != 0) {
					turnOnSwipeNavigation();
					mPager.setCurrentItem(mPager.getCurrentItem() - 1);

					return true;
				}
			}
	    }

	    return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Mirrors onResume: the application's visible activity is removed, cookie syncing stops, and
	 * after super.onPause the stored camera is released, with any exception from release ignored.
	 */
	@Override
	protected void onPause() {
		mApplication.removeVisibleActivity();

		CookieSyncManager cookieSyncManager = null;

		try {
			cookieSyncManager = CookieSyncManager.getInstance();
		} catch (IllegalStateException e) {
			// CookieSyncManager will throw IllegalStateException if it has not
			// been initialized. Ignore if it has not been initialized.
		}

		if (cookieSyncManager != null) {

			cookieSyncManager.stopSync();
		}

		super.onPause();

		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				// Ignore all exceptions
			}
		}
	}

	/**
	 * After cookie syncing restarts, a session that is no longer logged in triggers the full
	 * log-off reset, so each resume while logged out returns the pager to page 0 and drops the
	 * later pages.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mApplication.addVisibleActivity();

		CookieSyncManager cookieSyncManager = null;

		try {
			cookieSyncManager = CookieSyncManager.getInstance();
		} catch (IllegalStateException e) {
			// CookieSyncManager will throw IllegalStateException if it has not
			// been initialized. Ignore if it has not been initialized.
		}

		if (cookieSyncManager != null) {
			cookieSyncManager.startSync();
		}

		boolean isLoggedIn = checkLoggedInStatus();
		if (!isLoggedIn) {
			changeLoggedInStatus(isLoggedIn);
		}
	}

	/**
	 * Stores the page list before calling super so it is in the Bundle handed back to onCreate on
	 * recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putParcelable(FRAGMENT_DATA_KEY, mFragmentData);
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * Records each attached fragment carrying TDFragment.TDFragmentIndexKey under that index,
	 * replacing any older entry for the same index; fragments without the key are not cached and
	 * cannot be found by getFragmentAtIndex.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}

		Bundle extras = fragment.getArguments();
		if (extras != null && extras.containsKey(TDFragment.TDFragmentIndexKey)) {
			int index = extras.getInt(TDFragment.TDFragmentIndexKey);

			if (mFragmentSparseArray == null) {
				mFragmentSparseArray = new SparseArray<SoftReference<Fragment>>();
			}

			SoftReference<Fragment> softReference = new SoftReference<Fragment>(fragment);
			mFragmentSparseArray.put(index, softReference);
		}
	}

	/**
	 * Returns null when no fragment was recorded for index, when removeAllFragmentsAfterIndex
	 * cleared it, or when the soft reference was collected.
	 */
	public Fragment getFragmentAtIndex(int index) {
		Fragment fragment = null;

		if (mFragmentSparseArray != null) {
			SoftReference<Fragment> softReference = mFragmentSparseArray.get(index);
			if (softReference != null) {
				fragment = softReference.get();
			}
		}

		return fragment;
	}

	/**
	 * Linear search by identity over the cache, returning the stored index key or -1 when the
	 * fragment is not found. A null argument matches the first entry whose referent has been
	 * collected.
	 */
	public int getIndexOfFragment(Fragment fragment) {
		int index = -1;

		if (mFragmentSparseArray != null) {
			SoftReference<Fragment> softReference;
			Fragment currentFragment;

			int size = mFragmentSparseArray.size();
			for (int i = 0; i < size; i++) {
				softReference = mFragmentSparseArray.valueAt(i);
				if (softReference != null) {
					currentFragment = softReference.get();

					if (currentFragment == fragment) {
						index = mFragmentSparseArray.keyAt(i);
						break;
					}
				}
			}
		}

		return index;
	}

	/**
	 * Clears cache entries whose index key is greater than index by setting their values to null;
	 * the keys stay and getFragmentAtIndex then returns null for them. It walks array positions
	 * from the last down to index+1, so with keys 0 to 4 and index 2 it clears keys 4 and 3.
	 */
	public void removeAllFragmentsAfterIndex(int index) {
		int key;
		if (mFragmentSparseArray != null) {
			for (int i = mFragmentSparseArray.size() - 1; i > index; i--) {
				key = mFragmentSparseArray.keyAt(i);
				if (key > index) {
					mFragmentSparseArray.setValueAt(i, null);
				}
			}
		}
	}

	/**
	 * Fragment on the page shown, as returned by the adapter; null before onCreate has built the
	 * pager and adapter.
	 */
	public Fragment getTopFragment() {
		Fragment topFragment = null;

		if (mPager != null && mAdapter != null) {
			int index = mPager.getCurrentItem();
			topFragment = mAdapter.getItem(index);
		}

		return topFragment;
	}

	/**
	 * Gets the RemoteDepositData at the desired index. If the data doesn't exist then it will be created.
	 */
	public RemoteDepositData getRDCDataAtIndex(int index) {
		// A negative index yields a new object that is not stored, so changes to it are lost. An
		// index past the end fills every slot up to it: with 1 entry and index 3, new entries fill
		// slots 1 to 3 and slot 3 is returned.
		if (mRDCData == null) {
			mRDCData = new ArrayList<RemoteDepositData>();
		}

		RemoteDepositData data;
		if (index < 0) {
			data = new RemoteDepositData();
		} else {
			int size = mRDCData.size();
			if (index >= mRDCData.size()) {
				for (int i = size; i <= index; i++) {
					mRDCData.add(new RemoteDepositData());
				}
			}

			for (int i = 0; i <= index; i++) {
				if (mRDCData.get(i) == null) {
					mRDCData.set(index, new RemoteDepositData());
				}
			}

			data = mRDCData.get(index);
		}

		return data;
	}

	/**
	 * Gets the index of the next RemoteDepositData to be added
	 */
	public int getRDCDataGetNextIndex() {
		// The next index equals the list size, which stays the same until getRDCDataAtIndex is
		// called with it, so two callers asking before either uses its slot get the same index.
		if (mRDCData == null) {
			mRDCData = new ArrayList<RemoteDepositData>();
		}

		return mRDCData.size();
	}

	/**
	 * Gets the RDCMenu data at the given index. If it doesn't exist then the data is created.
	 */
	public RDCMenuData getRDCMenuDataAtIndex(int index) {
		// Same growth rules as getRDCDataAtIndex: a negative index gives an unstored object, and
		// an index past the end fills every slot up to it.
		if (mRDCMenuData == null) {
			mRDCMenuData = new ArrayList<RDCMenuData>();
		}

		RDCMenuData data;
		if (index < 0) {
			data = new RDCMenuData();
		} else {
			int size = mRDCMenuData.size();
			if (index >= mRDCMenuData.size()) {
				for (int i = size; i <= index; i++) {
					mRDCMenuData.add(new RDCMenuData());
				}
			}

			for (int i = 0; i <= index; i++) {
				if (mRDCMenuData.get(i) == null) {
					mRDCMenuData.set(index, new RDCMenuData());
				}
			}

			data = mRDCMenuData.get(index);
		}

		return data;
	}

	/**
	 * Gets the index of the next RDCMenuData to be added
	 */
	public int getRDCMenuDataGetNextIndex() {
		// As with getRDCDataGetNextIndex, the returned index stays the same until that slot is
		// filled.
		if (mRDCMenuData == null) {
			mRDCMenuData = new ArrayList<RDCMenuData>();
		}

		return mRDCMenuData.size();
	}

	/**
	 * Tells each page in the adapter that implements RDCCompleteListener, in page order; pages
	 * after the current one are included as long as they are still in the adapter.
	 */
	public void notifyFragmentsOfRDCCompletion() {
		if (mAdapter != null && mPager != null) {
			int numberFragments = mAdapter.getCount();
			Fragment fragment;
			for (int i = 0; i < numberFragments; i++) {
				fragment = mAdapter.getItem(i);

				if (fragment instanceof RDCCompleteListener) {
					RDCCompleteListener listener = (RDCCompleteListener) fragment;
					listener.rDCProcessFinished();
				}
			}
		}
	}

	/**
	 * The private menu pushes below each add a page with no arguments after the current one
	 * through addFragment.
	 */
	private void addAccountsMenu() {
		AccountsMenuFragment fragment;

		fragment = new AccountsMenuFragment();
		addFragment(fragment);
	}

	private void addContactMenu() {
		ContactMenuFragment fragment = new ContactMenuFragment();
		addFragment(fragment);
	}

	private void addContactUsMenu() {
		ContactUsFragment fragment = new ContactUsFragment();
		addFragment(fragment);
	}

	/**
	 * Builds and shows the dialog on the UI thread with a translucent no-title theme. It is not
	 * cancelable, so Back closes it only through its own key listener.
	 */
	private synchronized void addProgressDialog(final String progressDialogSubHeader) {
		Runnable runnable = new Runnable() {
			public void run() {
				// Every caller may already have removed its counter by the time this runs, for
				// example a worker that added and removed it at once. Then no dialog is shown.
				if (mProgressDialogCounter == 0) {
					return;
				}
				mProgressDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
				mProgressDialog.setContentView(R.layout.progress_dialog);
				mProgressDialog.setCancelable(false);
				// Back is consumed only while mProgressDialogCanInterrupt is true: it stops
				// location updates on a Locations page, sets the count to 0 and dismisses the
				// dialog. Otherwise the key is not consumed and, since the dialog is not
				// cancelable, it stays up.
				mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean keyCodeBack = false;
						if (keyCode == KeyEvent.KEYCODE_BACK && mProgressDialogCanInterrupt) {
							keyCodeBack = true;
	
							turnOffLocationsIfOn();

							mProgressDialogCounter = 0;
							if (dialog != null) {
								dialog.dismiss();
							}
						}
	
						return keyCodeBack;
					}
				});
	
				// The sub-header TextView is made visible and filled only for a non-empty text;
				// otherwise it keeps the visibility set in the progress_dialog layout.
				if (progressDialogSubHeader != null && progressDialogSubHeader.length() > 0) {
					View view = mProgressDialog.findViewById(R.id.ProgressDialogTextView);
					if (view instanceof TextView) {
						TextView textView = (TextView) view;
						textView.setVisibility(View.VISIBLE);
						textView.setText(progressDialogSubHeader);
					}
				}
	
				mProgressDialog.show();
			}
		};

		// runOnUiThread runs the Runnable at once when called on the UI thread and posts it
		// otherwise, so a worker thread's request shows the dialog later.
		runOnUiThread(runnable);
	}

	private void addReportLostStolenCardOrFraudMenu() {
		ReportLostStolenCardOrFraudMenuFragment fragment = new ReportLostStolenCardOrFraudMenuFragment();
		addFragment(fragment);
	}

	private void addShareAppWithAFriend() {
		ShareAppWithAFriendFragment fragment = new ShareAppWithAFriendFragment();
		addFragment(fragment);
	}

	private void addToolsMenuFragment() {
		ToolsMenuFragment fragment = new ToolsMenuFragment();
		addFragment(fragment);
	}

	private void addWhatsNewFragment() {
		WhatsNewFragment whatsNewFragment = new WhatsNewFragment();
		addFragment(whatsNewFragment);
	}

	/**
	 * Dismisses only a dialog that is showing; the count itself is handled by removeDialogCounter,
	 * which calls this.
	 */
	private synchronized void removeProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Pushes the WhatsNew page once per change of the version string. A missing or empty stored
	 * version, or one that differs ignoring case from Omniture.getApplicationVersion, counts as
	 * new; the current version is saved before the camera check, so the page is not offered again
	 * on a later start even if it was not shown.
	 */
	protected void processWhatsNewDialog() {
		Preferences preferences = Preferences.getInstance();
		if (preferences != null) {
			boolean addWhatsNewMessage = false;

			String currentVersion = Omniture.getApplicationVersion();
			String previousVersion = preferences.getApplicationVersion();

			if (previousVersion == null || previousVersion.length() == 0) {
				addWhatsNewMessage = true;
			} else if (!previousVersion.equalsIgnoreCase(currentVersion)) {
				addWhatsNewMessage = true;
			}

			if (addWhatsNewMessage) {
				preferences.setApplicationVersion(currentVersion);

				// addWhatsNewFragment is reached either directly when isAvailable returns true or
				// through the overridden additionalActionOnClick hook of this CameraChecker.
				CameraChecker cameraChecker = new CameraChecker(this) {
					@Override
					protected void additionalActionOnClick() {
						addWhatsNewFragment();
					}
				};
				
				if (cameraChecker.isAvailable()) {
					addWhatsNewFragment();
				}
			}
		}
	}

	/**
	 * Acts only when the page shown is a LocationsFragment: that fragment is passed to
	 * LocationManager.removeUpdates as the listener, so it stops receiving location updates; other
	 * pages are left alone.
	 */
	protected void turnOffLocationsIfOn() {
		if (mPager != null && mAdapter != null) {
			int index = mPager.getCurrentItem();
			Fragment fragment = mAdapter.getItem(index);
			
			if (fragment instanceof LocationsFragment) {
				Object locationService = getSystemService(Context.LOCATION_SERVICE);
				if (locationService instanceof LocationManager) {
					LocationManager locationManager = (LocationManager) locationService;
					locationManager.removeUpdates((LocationsFragment)fragment);
				}
			}
		}
	}

	/**
	 * Central push used by every page-adding method. It drops the pages after the one shown,
	 * appends the new page's class name and arguments, and pages to it. Example: showing page 1 of
	 * pages 0 to 3, pages 2 and 3 are dropped and the new page becomes page 2. Only the class name
	 * and argument Bundle reach the adapter; the instance passed in is not kept.
	 */
	private void addFragment(Fragment fragment) {
		// Before onCreate, or for a null fragment, nothing happens and no page is dropped.
		if (mPager == null || mAdapter == null || fragment == null) {
			return;
		}

		int index = mPager.getCurrentItem();
		mAdapter.removeAfterItem(index);

		String fragmentClass;
		Bundle extras = fragment.getArguments();
		index++;
		fragmentClass = fragment.getClass().getName();
		mAdapter.addItem(fragmentClass, extras);

		mPager.setCurrentItem(index);
	}
}
