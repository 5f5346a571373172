/*
 * Checks sign-in, log-off and session expiry on the account screens by calling the login and
 * account WebViews' client callbacks directly, without real page loads. Each test starts from the
 * main menu, opens an account page, and then checks the activity's logged-in flag, the cookie
 * stored for accountUrl, the page stack and what each WebView last loaded. assertLoggedOff groups
 * the four signs of a finished log-off, so every log-off route is checked the same way. Every
 * expected URL is accountUrl plus a path string from resources, or a literal path.
 */
package com.lanratro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.lanratro.R;
import com.lanratro.utils.Preferences;
import com.lanratro.utils.ResManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {
	/**
	 * Read once per test instance. Each URL compared below is built from this base, so a change to
	 * ACCOUNT_URL moves every expectation with it.
	 */
	private final String accountUrl = ResManager.getString(R.string.ACCOUNT_URL);

	/**
	 * The account WebView is assumed to be child 0 of its layout. If anything came before it in
	 * that layout, the cast would throw ClassCastException.
	 */
	private WebView accountView() {
		return (WebView) ((ViewGroup) view(R.id.AccountScreensWebViewLinearLayout)).getChildAt(0);
	}

	/**
	 * Same lookup as accountView, but in the login layout. Before sign-in this is the WebView that
	 * holds the login page.
	 */
	private WebView loginView() {
		return (WebView) ((ViewGroup) view(R.id.AccountScreensLoginWebViewLinearLayout)).getChildAt(0);
	}

	/**
	 * Leaves the test signed in on Accounts and Balances. The second argument to signIn names the
	 * layout whose WebView holds the login page.
	 */
	private void openAccountsAndBalancesAndSignIn() throws Exception {
		start();
		click(R.id.MainMenuAccountsAndBalancesButton);
		signIn("alice", R.id.AccountScreensLoginWebViewLinearLayout);
	}

	/**
	 * All four must hold: the flag is cleared, no cookie is left for the account site, the main
	 * menu at index 0 is on top, and the main menu's log-off link is hidden.
	 */
	private void assertLoggedOff() {
		assertFalse(activity.checkLoggedInStatus());
		assertNull(CookieManager.getInstance().getCookie(accountUrl));
		assertEquals(0, activity.getIndexOfFragment(top()));
		assertEquals(View.GONE, view(R.id.MainMenuLogOffTextView).getVisibility());
	}

	@Test
	public void accountButtonsOpenTheirPageBehindTheLogin() {
		start();
		int[][] buttons = {{R.id.MainMenuAccountsAndBalancesButton, R.string.GENERAL_ACCOUNT_ACCOUNTS_AND_BALANCES_PATH},
				{R.id.MainMenuTransferMoneyButton, R.string.GENERAL_ACCOUNT_TRANSFER_PATH},
				{R.id.MainMenuPayBillsButton, R.string.GENERAL_ACCOUNT_PAY_BILLS_PATH},
				{R.id.MainMenuDebitCardAdvanceButton, R.string.GENERAL_ACCOUNT_OVERDRAFT_PATH}};
		// Every button must reach AccountScreensFragment with only the login page loaded. The
		// account WebView has loaded nothing, because its page waits until sign-in succeeds.
		for (int[] button : buttons) {
			click(button[0]);
			assertTrue(top() instanceof AccountScreensFragment);
			assertEquals(accountUrl + ResManager.getString(R.string.GENERAL_ACCOUNT_LOGIN_PATH), shadowOf(loginView()).getLastLoadedUrl());
			assertNull(shadowOf(accountView()).getLastLoadedUrl());
			// Home takes the stack back to the main menu before the next button is clicked. idle
			// runs the transaction that Home queued.
			shadowOf(activity).clickMenuItem(android.R.id.home);
			idle();
		}
		// The Pay Bills page can also be reached from the Accounts menu, not only from the main
		// menu.
		shadowOf(activity).clickMenuItem(R.id.MenuAccountsMenuItem);
		idle();
		click(R.id.AccountsMenuPayBillsButton);
		assertTrue(top() instanceof AccountScreensFragment);
	}

	@Test
	public void signingInLoadsTheWaitingPageAndShowsLogOff() throws Exception {
		start();
		click(R.id.MainMenuPayBillsButton);
		WebView login = loginView();
		String loginUrl = accountUrl + ResManager.getString(R.string.GENERAL_ACCOUNT_LOGIN_PATH);
		// A start and a finish for the same login URL stand for one complete load of the login
		// page. After that load the flipper shows child 1, and after sign-in it shows child 0.
		shadowOf(login).getWebViewClient().onPageStarted(login, loginUrl, null);
		shadowOf(login).getWebViewClient().onPageFinished(login, loginUrl);
		assertEquals(1, ((ViewFlipper) view(R.id.AccountScreensViewFlipper)).getDisplayedChild());

		signIn("alice", R.id.AccountScreensLoginWebViewLinearLayout);
		assertTrue(activity.checkLoggedInStatus());
		assertEquals(0, ((ViewFlipper) view(R.id.AccountScreensViewFlipper)).getDisplayedChild());
		// The account WebView then loads the page the user asked for, here Pay Bills, which was
		// chosen before the login.
		assertEquals(accountUrl + ResManager.getString(R.string.GENERAL_ACCOUNT_PAY_BILLS_PATH), shadowOf(accountView()).getLastLoadedUrl());
		assertEquals(View.VISIBLE, view(R.id.AccountScreensLogOffTextView).getVisibility());
		assertFalse(Preferences.getInstance().getRMID().isEmpty());
	}

	@Test
	public void theLoginPageTakesDownItsProgressOncePerLoad() {
		start();
		click(R.id.MainMenuAccountsAndBalancesButton);
		activity.addProgressDialogCounter(null, true);
		WebChromeClient chrome = shadowOf(loginView()).getWebChromeClient();
		chrome.onProgressChanged(loginView(), 10);
		chrome.onProgressChanged(loginView(), 100);
		chrome.onProgressChanged(loginView(), 100);
		assertEquals(1, activity.mProgressDialogCounter);
	}

	@Test
	public void aFinishedPageOtherThanTheOneStartedDoesNotLogIn() {
		start();
		click(R.id.MainMenuAccountsAndBalancesButton);
		WebView login = loginView();
		WebViewClient client = shadowOf(login).getWebViewClient();
		String dashboard = accountUrl + ResManager.getString(R.string.GENERAL_ACCOUNT_ACCOUNTS_AND_BALANCES_PATH);
		// The page started was /signon/verify but the page finished was the dashboard, so the
		// finish is not taken as a login.
		client.onPageStarted(login, accountUrl + "/signon/verify", null);
		client.onPageFinished(login, dashboard);
		idle();
		assertFalse(activity.checkLoggedInStatus());

		// Same URL for start and finish, but a link override comes in between. That also blocks
		// the login.
		client.onPageStarted(login, dashboard, null);
		client.shouldOverrideUrlLoading(login, dashboard + "?next");
		client.onPageFinished(login, dashboard);
		idle();
		assertFalse(activity.checkLoggedInStatus());
	}

	@Test
	public void logOffLinkLogOffPathsAndAnExpiredDepositSessionAllLogOff() throws Exception {
		openAccountsAndBalancesAndSignIn();
		// The cookie is present before log-off. This lets the null-cookie check in assertLoggedOff
		// show that log-off cleared it.
		assertNotNull(CookieManager.getInstance().getCookie(accountUrl));
		click(R.id.AccountScreensLogOffTextView);
		assertLoggedOff();

		// These paths end the session when a page starting to load in the account WebView reaches
		// them.
		String[] visits = {"/logoff", "/challenge", "/signon/again"};
		for (String path : visits) {
			click(R.id.MainMenuAccountsAndBalancesButton);
			signIn("alice", R.id.AccountScreensLoginWebViewLinearLayout);
			shadowOf(accountView()).getWebViewClient().onPageStarted(accountView(), accountUrl + path, null);
			idle();
			assertLoggedOff();
		}
		// These paths end the session when a link is tapped, which goes through
		// shouldOverrideUrlLoading.
		String[] links = {"/expired", "/error"};
		for (String path : links) {
			click(R.id.MainMenuAccountsAndBalancesButton);
			signIn("alice", R.id.AccountScreensLoginWebViewLinearLayout);
			shadowOf(accountView()).getWebViewClient().shouldOverrideUrlLoading(accountView(), accountUrl + path);
			idle();
			assertLoggedOff();
		}

		click(R.id.MainMenuMobileDepositsButton);
		signIn("alice", R.id.RDCMenuWebViewLinearLayout);
		settle();
		// Takes the hex MobileSession value out of the cookie header; for example, "a=1;
		// MobileSession=3f9c; b=2" gives "3f9c". If there is no match, replaceAll leaves the whole
		// header unchanged.
		String session = CookieManager.getInstance().getCookie(accountUrl).replaceAll(".*MobileSession=([0-9a-f]+).*", "$1");
		// The session is ended on the server at this address by a direct request, not through the
		// app. The app therefore only finds out on its next visit to Mobile Deposits.
		HttpURLConnection end = (HttpURLConnection) new URL("https://localhost:18443/logoff").openConnection();
		end.setRequestProperty("sessionID", session);
		assertEquals(200, end.getResponseCode());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		click(R.id.MainMenuMobileDepositsButton);
		// Log-off here waits on the app finding the ended session, so the test polls the flag
		// instead of idling once.
		waitUntil(() -> !activity.checkLoggedInStatus());
		assertLoggedOff();
	}

	@Test
	public void sessionEndsShortlyAfterTheAppIsHiddenAndLongAfterTheScreenGoesOff() throws Exception {
		openAccountsAndBalancesAndSignIn();
		TDApplication application = (TDApplication) RuntimeEnvironment.getApplication();
		controller.pause();
		// Paused alone, the session still stands at 9 seconds and is gone at 11 seconds. The limit
		// lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
		assertTrue(application.isLoggedIn());
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertFalse(application.isLoggedIn());
		assertNull(CookieManager.getInstance().getCookie(accountUrl));
		// After resuming, the user is left on the main menu at index 0, not on the account page.
		controller.resume();
		idle();
		assertEquals(0, activity.getIndexOfFragment(top()));

		click(R.id.MainMenuAccountsAndBalancesButton);
		signIn("alice", R.id.AccountScreensLoginWebViewLinearLayout);
		controller.pause();
		// A screen-off broadcast while paused stretches the limit to between 9 and 11 minutes.
		application.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.MINUTES);
		assertTrue(application.isLoggedIn());
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES);
		assertFalse(application.isLoggedIn());
	}

	@Test
	public void accountPageLinksOpenInSiteOffSiteOrDialTheNumber() throws Exception {
		openAccountsAndBalancesAndSignIn();
		AccountScreensFragment page = (AccountScreensFragment) top();
		WebView web = accountView();
		// A path on the account site opens a new AccountScreensFragment above the current one,
		// which then loads that URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, accountUrl + "/accounts/history");
		idle();
		assertTrue(top() instanceof AccountScreensFragment && top() != page);
		assertEquals(accountUrl + "/accounts/history", shadowOf(accountView()).getLastLoadedUrl());

		// An address off the account site asks before opening the browser. Confirming it starts a
		// view of the same URI.
		shadowOf(accountView()).getWebViewClient().shouldOverrideUrlLoading(accountView(), "https://news.example/bank");
		idle();
		assertEquals(ResManager.getString(R.string.LAUNCH_WEB_BROWSER_MESSAGE), shadowOf(dialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse("https://news.example/bank"), started().getData());

		// Without an app for ACTION_DIAL, a tel link shows an error instead of a prompt, as
		// NavigationTest checks.
		installAppFor(new Intent(Intent.ACTION_DIAL));
		shadowOf(accountView()).getWebViewClient().shouldOverrideUrlLoading(accountView(), "tel:800-555-0199");
		idle();
		// The number from the link is shown formatted: "800-555-0199" becomes "(800) 555-0199".
		assertEquals("Call (800) 555-0199?", shadowOf(dialog()).getMessage());
	}
}
