/*
 * Base for the app's Robolectric tests. Before each test it clears the app's static singletons and
 * declares a camera. It starts MainActivity through a controller and offers helpers that click
 * views of the top fragment, answer the latest alert dialog, and wait for background work by
 * idling the main looper. Click helpers always idle afterwards, so posted work such as fragment
 * transactions has run before a test reads the screen. settle depends on the activity's progress
 * dialog counter returning to zero.
 */
package com.lanratro.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.lanratro.R;
import com.lanratro.utils.ResManager;

import com.lanratro.utils.Omniture;
import com.lanratro.utils.Preferences;
import com.lanratro.utils.RDCWebCallUtils;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts MainActivity as the app does and drives it the way a user does: clicks on the real views,
 * answers to the dialogs, and waits for the background calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	/** The app's singletons outlive one test's application, so each test starts them afresh. */
	@Before
	public void resetSingletons() throws Exception {
		// Each class's static mInstance is set to null by reflection, so no instance from an
		// earlier test is reused; a class without that field fails with NoSuchFieldException.
		for (Class<?> singleton : new Class<?>[] {Preferences.class, Omniture.class, RDCWebCallUtils.class}) {
			Field field = singleton.getDeclaredField("mInstance");
			field.setAccessible(true);
			field.set(null, null);
		}
		// Every test gets a camera; a test that needs flash declares that feature itself.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
	}

	/** Starts the app on a device with a camera whose user has seen this version's What's New page. */
	protected MainActivity start() {
		Preferences.getInstance().setApplicationVersion(Omniture.getApplicationVersion());
		// setup() takes the activity through create, start, resume and becoming visible, so it is
		// on screen when returned.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected void idle() {
		// Runs every task already due on the main looper; delayed tasks stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Fragment top() {
		return activity.getTopFragment();
	}

	protected <T extends View> T view(int id) {
		// Searches only the top fragment's view, so views in dialogs are not found here.
		return top().getView().findViewById(id);
	}

	protected void click(int id) {
		// performClick returns false when the view has no click listener, so a click that does
		// nothing fails the test.
		assertTrue(view(id).performClick());
		idle();
	}

	protected AlertDialog dialog() {
		// The most recently created alert dialog, which may already be dismissed; callers check
		// isShowing where that matters.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected void answer(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	protected Intent started() {
		// Each call takes the next intent from the activity's queue of started activities.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Lets an app that takes the intent be installed. */
	protected void installAppFor(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.handler";
		info.activityInfo.name = "Handler";
		// Package manager queries for this intent then resolve to one handler, so availability
		// checks pass.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	/**
	 * Plays the bank's sign-in site for the login web view inside the given container: the
	 * session cookies that the sign-in stand-in (stubs/rdc.py) gives the user go into the cookie
	 * store, and the web view's client sees the accounts page start and finish.
	 */
	protected void signIn(String user, int loginContainerId) throws Exception {
		WebView login = (WebView) ((ViewGroup) view(loginContainerId)).getChildAt(0);
		// Posts the user name and a password derived from it over HTTPS; the session comes back in
		// Set-Cookie headers.
		HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:18443/login").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("user=" + user + "&password=" + user + "-pass").getBytes("UTF-8"));
		String accountUrl = ResManager.getString(R.string.ACCOUNT_URL);
		// Each cookie is stored under the account URL, so the app's later calls to that site carry
		// the session.
		for (String cookie : connection.getHeaderFields().get("Set-Cookie")) {
			CookieManager.getInstance().setCookie(accountUrl, cookie);
		}
		String dashboard = accountUrl + ResManager.getString(R.string.GENERAL_ACCOUNT_ACCOUNTS_AND_BALANCES_PATH);
		// No page is loaded; the client's start and finish callbacks are called with the accounts
		// URL, as if a load had reached it.
		shadowOf(login).getWebViewClient().onPageStarted(login, dashboard, null);
		shadowOf(login).getWebViewClient().onPageFinished(login, dashboard);
		idle();
	}

	/** Waits until the app's background calls have finished and taken down their progress dialog. */
	protected void settle() throws Exception {
		waitUntil(() -> activity.mProgressDialogCounter == 0);
	}

	/** Idles the main looper until the condition holds, while background calls run. */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		// Twenty-second deadline; the 20 ms sleep between checks gives background threads time to
		// run.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			// Checked on every round, so a condition that never holds fails with "timed out"
			// instead of hanging.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}
}
