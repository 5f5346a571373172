/*
 * Checks navigation through the app's page stack and the actions that leave the app. Menu items,
 * buttons and Back push or pop pages, and each page's index in the stack is asserted. Links, phone
 * numbers and sharing go through a confirmation dialog, or an error dialog, before an Intent is
 * started. These tests also cover pages matched by their arguments, the offline message and the
 * FAQ WebView's progress and history. Each test starts from a fresh activity and uses
 * AppTestBase's helpers for clicks, dialogs and started intents.
 */
package com.lanratro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.lanratro.R;
import com.lanratro.data.FragmentStateData;
import com.lanratro.utils.Preferences;
import com.lanratro.utils.ResManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NavigationTest extends AppTestBase {

	@Test
	public void optionsMenuAddsEachMenuPageAndHomeAndBackReturn() {
		start();
		// A PopupMenu supplies a real Menu for onCreateOptionsMenu to fill. Any view will serve as
		// its anchor.
		Menu menu = new PopupMenu(activity, view(R.id.MainMenuLocationsButton)).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.MenuAccountsMenuItem));
		idle();
		assertTrue(top() instanceof AccountsMenuFragment);
		activity.onOptionsItemSelected(menu.findItem(R.id.MenuContactMenuItem));
		idle();
		assertTrue(top() instanceof ContactMenuFragment);
		activity.onOptionsItemSelected(menu.findItem(R.id.MenuToolsMenuItem));
		idle();
		assertTrue(top() instanceof ToolsMenuFragment);
		activity.onOptionsItemSelected(menu.findItem(R.id.MenuMainMenuItem));
		idle();
		assertTrue(top() instanceof MainMenuFragment);
		// Every menu choice pushes a new page, even the main menu. The indices run from 0 for the
		// first main menu, through 1 to 3 for Accounts, Contact and Tools, to 4 for the second
		// main menu.
		assertEquals(4, activity.getIndexOfFragment(top()));

		// Back pops only the top page and returns true, which marks the key as handled. Home, by
		// contrast, goes straight to index 0.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertTrue(top() instanceof ToolsMenuFragment);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertEquals(0, activity.getIndexOfFragment(top()));
	}

	/** Pages are told apart by their own index and by their arguments, also as saved state holds them. */
	@Test
	public void pagesAreMatchedByTheirIndexAndTheirArguments() {
		start();
		Fragment page = new ContactMenuFragment();
		page.setArguments(new Bundle());
		// onAttachFragment reads the page's index from this argument key, so 5 here gives index 5.
		page.getArguments().putInt("com.lanratro.TDFragment.IndexKey", 5);
		activity.onAttachFragment(page);
		assertEquals(5, activity.getIndexOfFragment(page));

		Bundle saved = new Bundle();
		saved.putString("url", "https://help.lanratro.example/a");
		// The arguments go through a Parcel, as they would after saved state. The match still
		// holds for the same url and fails once the url differs.
		page.setArguments(packed(saved));
		assertTrue(FragmentStateData.checkIfEqual(page, page.getClass().getName(), packed(saved)));
		saved.putString("url", "https://help.lanratro.example/b");
		assertFalse(FragmentStateData.checkIfEqual(page, page.getClass().getName(), packed(saved)));
	}

	/** The Bundle as it comes back from saved state: still packed in its parcel. */
	private static Bundle packed(Bundle bundle) {
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(bundle);
		// The read must start from the beginning. After writing, the position sits at the end, so
		// readBundle would find no data there.
		parcel.setDataPosition(0);
		return parcel.readBundle();
	}

	@Test
	public void menuPagesOpenFromTheirButtonsAndLogOffShowsOnlyWhileLoggedIn() {
		start();
		click(R.id.MainMenuContactUsButton);
		assertTrue(top() instanceof ContactUsFragment);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		click(R.id.MainMenuReportLostStolenCardOrFraudButton);
		assertTrue(top() instanceof ReportLostStolenCardOrFraudMenuFragment);
		shadowOf(activity).clickMenuItem(R.id.MenuContactMenuItem);
		idle();
		click(R.id.ContactMenuContactUsButton);
		assertTrue(top() instanceof ContactUsFragment);

		shadowOf(activity).clickMenuItem(R.id.MenuAccountsMenuItem);
		idle();
		// The Accounts menu's log-off link follows the logged-in flag. It is hidden until the flag
		// is set, and clicking it clears the flag and returns to index 0.
		assertEquals(View.GONE, view(R.id.AccountsMenuLogOffTextView).getVisibility());
		activity.changeLoggedInStatus(true);
		idle();
		assertEquals(View.VISIBLE, view(R.id.AccountsMenuLogOffTextView).getVisibility());
		click(R.id.AccountsMenuLogOffTextView);
		assertEquals(0, activity.getIndexOfFragment(top()));
		assertTrue(!activity.checkLoggedInStatus());
	}

	@Test
	public void footerLinkOpensTheBrowserAfterConfirmation() {
		start();
		click(R.id.MainMenuPrivacyLink);
		assertEquals(ResManager.getString(R.string.LAUNCH_WEB_BROWSER_MESSAGE), shadowOf(dialog()).getMessage());
		// The positive answer starts an ACTION_VIEW for the privacy URL from resources.
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(ResManager.getString(R.string.PRIVACY_SECURITY_FOOTER_PRIVACY_URL)), intent.getData());
	}

	@Test
	public void cancellingTheBrowserDialogStartsNothing() {
		start();
		click(R.id.MainMenuLanraTroLink);
		// The negative answer dismisses the dialog and starts nothing.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(started());
		assertTrue(!dialog().isShowing());
	}

	@Test
	public void offlineTheLinksAndWebPagesShowTheOfflineMessageAndOpenNothing() {
		start();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the default network reported as inactive, the link shows the offline message
		// instead of the browser prompt. The FAQ button also pushes no page.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		click(R.id.MainMenuSecurityLink);
		assertEquals(ResManager.getString(R.string.INTERNET_CHECKER_OFFLINE_MESSAGE), shadowOf(dialog()).getMessage());
		click(R.id.MainMenuFrequentlyAskedQuestionsButton);
		assertTrue(top() instanceof MainMenuFragment);
		// Confirming the offline message starts no Intent.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNull(started());
	}

	@Test
	public void contactNumbersAreDialledAfterConfirmation() {
		start();
		installAppFor(new Intent(Intent.ACTION_DIAL));
		click(R.id.MainMenuContactUsButton);
		click(R.id.ContactUsMenuReportCreditCardIssueButton);
		// The prompt shows the number formatted, while the dial URI holds only digits: "1 (800)
		// 555-0102" becomes "tel:18005550102".
		assertEquals("Call 1 (800) 555-0102?", shadowOf(dialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent intent = started();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals(Uri.parse("tel:18005550102"), intent.getData());
	}

	@Test
	public void withoutADialerTheCallShowsTheError() {
		// No dialer is installed in this test, so the call gives the error message and starts
		// nothing.
		start();
		click(R.id.MainMenuReportLostStolenCardOrFraudButton);
		click(R.id.ReportLostStolenCardOrFraudMenuCustomerServiceButton);
		assertEquals(ResManager.getString(R.string.CALL_PHONE_NUMBER_ERROR_MESSAGE), shadowOf(dialog()).getMessage());
		assertNull(started());
	}

	@Test
	public void shareSendsTheEmailAndTheTextMessage() {
		start();
		click(R.id.MainMenuShareAppWithAFriendButton);
		// With no SMS app, the error shows first. After an smsto handler is installed, the text
		// goes in the "sms_body" extra.
		click(R.id.ShareAppWithAFriendSMSButton);
		assertEquals(ResManager.getString(R.string.LAUNCH_SMS_ERROR_MESSAGE), shadowOf(dialog()).getMessage());
		assertNull(started());

		installAppFor(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
		click(R.id.ShareAppWithAFriendSMSButton);
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(ResManager.getString(R.string.SHARE_APP_WITH_A_FRIEND_SMS_MESSAGE), sms.getStringExtra("sms_body"));

		// The email goes out as ACTION_SEND with type text/html and the subject from resources.
		installAppFor(new Intent(Intent.ACTION_SEND).setType("text/html"));
		click(R.id.ShareAppWithAFriendEmailButton);
		Intent email = started();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("text/html", email.getType());
		assertEquals(ResManager.getString(R.string.SHARE_APP_WITH_A_FRIEND_EMAIL_SUBJECT), email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void faqPageShowsProgressSendsBankLinksToTheBrowserAndBackWalksItsHistory() {
		start();
		click(R.id.MainMenuFrequentlyAskedQuestionsButton);
		WebScreensFragment faq = (WebScreensFragment) top();
		WebView web = faq.getWebView();
		assertEquals(ResManager.getString(R.string.FAQ_URL), shadowOf(web).getLastLoadedUrl());

		// A progress of 40 shows the progress dialog, and 100 takes it down.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		idle();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// This address on the bank's site asks before opening the browser. The help-site address
		// below instead opens in a new WebScreensFragment.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.lanratro.example/rates");
		idle();
		assertEquals(ResManager.getString(R.string.LAUNCH_WEB_BROWSER_MESSAGE), shadowOf(dialog()).getMessage());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://help.lanratro.example/faq/cards");
		idle();
		assertTrue(top() instanceof WebScreensFragment && top() != faq);

		WebView second = ((WebScreensFragment) top()).getWebView();
		// With history, Back calls goBack once and keeps the page. Without history, Back pops the
		// page and shows faq again.
		shadowOf(second).setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(second).getGoBackInvocations());
		shadowOf(second).setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(top() == faq);
	}

	@Test
	public void whatsNewEnrollOpensTheDepositMenuAndSkipLeavesIt() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		click(R.id.WhatsNewSkipButton);
		assertTrue(top() instanceof MainMenuFragment);

		// Storing an older version makes What's New show again on the next start.
		Preferences.getInstance().setApplicationVersion("0.9");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertTrue(top() instanceof WhatsNewFragment);
		click(R.id.WhatsNewEnrollButton);
		assertTrue(top() instanceof RDCMenuFragment);
		// The deposit menu lands at index 1, directly above the main menu, so What's New is not
		// kept under it.
		assertEquals(1, activity.getIndexOfFragment(top()));
	}
}
