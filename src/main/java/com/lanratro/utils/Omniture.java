/*
 * Sends analytics hits through one shared AppMeasurement object. Most public on... methods stand
 * for a screen being shown or a link being tapped, and pass a fixed colon-separated page name to
 * trackPage or trackLink. Some of them first put screen-specific events or eVars on the object.
 * Both senders return without sending when Preferences has no instance or its tracking switch is
 * off. Otherwise setCommonTrackInformation fills the fields shared by every hit (page name,
 * channel props split from it, login state, hour and weekday, app and OS version, carrier,
 * connection, install date), the library sends, and clearVars runs. Because of that, any
 * screen-specific value must be set before the send call in the same method.
 */
package com.lanratro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.omniture.AppMeasurement;
import com.lanratro.app.TDApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Omniture {

	/**
	 * The one library object every hit goes through. Props, eVars and events are plain fields on
	 * it, read when track or trackLink runs, so values set by one method stay visible to the next
	 * until clearVars runs.
	 */
	protected AppMeasurement mAppMeasurement;

	/**
	 * Gives the full weekday name in US English, e.g. 'Saturday', sent as prop5 and eVar19. The
	 * fixed locale keeps the names the same whatever the device language is.
	 */
	private SimpleDateFormat mDayFormat = new SimpleDateFormat("EEEE",
			Locale.US);
	/**
	 * Gives the hour with the minutes written as a literal '00', so 3:47 PM formats as '3:00PM'
	 * and every hit in that hour shares one value. Digits and ':' are not pattern letters in
	 * SimpleDateFormat and pass through unchanged.
	 */
	private SimpleDateFormat mTimeFormat = new SimpleDateFormat("h:00a",
			Locale.US);

	/**
	 * Built on the first getInstance call and then reused for as long as the class stays loaded.
	 */
	private static Omniture mInstance;

	/**
	 * Private so that instances come only from getInstance. TDApplication.getTDApplication() must
	 * already return the application object here, because AppMeasurement is built from it.
	 */
	private Omniture() {
		mAppMeasurement = new AppMeasurement(TDApplication.getTDApplication());
		// Sets the account and hosts once for the whole process. account selects where hits are
		// stored, and trackingServer and trackingServerSecure are the collection hosts for plain
		// and secure connections.
		mAppMeasurement.account = "YOUR_REPORT_SUITE_ID";
		mAppMeasurement.server = "m.bank.example";
		mAppMeasurement.currencyCode = "USD";
		mAppMeasurement.trackingServer = "metrics.bank.example";
		mAppMeasurement.trackingServerSecure = "smetrics.bank.example";
	}

	/**
	 * Returns this package's manifest versionName, or '' when there is no PackageManager or the
	 * lookup throws. Flags 0 asks for no extra package details. The result feeds both the launch
	 * comparison in onAppLaunch and prop31.
	 */
	public static String getApplicationVersion() {
		PackageManager packageManager = TDApplication.getTDApplication()
				.getPackageManager();
		if (packageManager != null) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(TDApplication
						.getTDApplication().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			// packageInfo is still null when getPackageInfo threw NameNotFoundException, so the
			// swallowed exception falls through to the empty string.
			if (packageInfo != null) {
				return packageInfo.versionName;
			}
		}
		return "";
	}

	/**
	 * Lazy singleton: the first call builds the instance and configures AppMeasurement, and later
	 * calls return that same object.
	 */
	public static Omniture getInstance() {
		if (mInstance == null) {
			mInstance = new Omniture();
		}
		return mInstance;
	}

	/**
	 * Returns the type name of the active network as NetworkInfo reports it, such as 'WIFI' or
	 * 'MOBILE', for prop50. Returns '' when nothing is connected or the service is not a
	 * ConnectivityManager.
	 */
	private static String getConnectionType() {
		String typeName = "";

		final Object object = TDApplication.getTDApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// instanceof is also false for a null service, so this one check covers both a missing
		// service and a wrong type.
		if (object instanceof ConnectivityManager) {
			final ConnectivityManager connectivityManager = (ConnectivityManager) object;
			final NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();

			// getActiveNetworkInfo returns null with no active connection, which leaves typeName
			// as ''.
			if (networkInfo != null) {
				typeName = networkInfo.getTypeName();
			}
		}
		return typeName;
	}

	/**
	 * Returns the carrier name from TelephonyManager for prop49, or '' when the telephony service
	 * is absent or is not a TelephonyManager. It is read again on every hit, not cached.
	 */
	private static String getNetworkName() {
		String networkName = "";

		Object object = TDApplication.getTDApplication().getSystemService(
				Context.TELEPHONY_SERVICE);

		if (object instanceof TelephonyManager) {
			final TelephonyManager telephonyManager = (TelephonyManager) object;
			networkName = telephonyManager.getNetworkOperatorName();
		}
		return networkName;
	}

	/**
	 * Compares the running versionName with the one Preferences holds. Nothing stored (null or '')
	 * gives 'event31,event33'; a different stored value gives 'event32,event33'; an equal one
	 * gives 'event33'. For example, stored '1.2' with current '1.3' takes the event32 branch. The
	 * method only reads the stored version and never writes the current one.
	 */
	public void onAppLaunch() {
		// event31: first launch, event32: first launch after a version
		// change, event33: every launch
		String currentVersion = getApplicationVersion();
		Preferences p = Preferences.getInstance();

		String prevVersion = "";
		// With no Preferences instance, prevVersion stays '' and the first-launch branch is taken.
		// trackPage then sends nothing, because it needs Preferences as well.
		if (p != null) {
			prevVersion = p.getApplicationVersion();
		}

		if (prevVersion == null || prevVersion.length() == 0) {
			// A plain assignment, unlike the append used by the screen methods, so any events
			// already on the object are replaced.
			mAppMeasurement.events = "event31,event33";
		} else {
			// Compared exactly. An empty currentVersion from a failed lookup differs from any
			// stored version and so takes the event32 branch.
			if (currentVersion.equals(prevVersion)) {
				mAppMeasurement.events = "event33";
			} else {
				mAppMeasurement.events = "event32,event33";
			}
		}

		// Sends the events chosen above with the launch page hit; trackPage clears them after the
		// send.
		trackPage("tdb:m:app:launch");
	}

	/**
	 * The page name 'tdb:m:accounts:home' splits into prop7 'accounts' and prop8 'accounts/home'.
	 * The accounts link methods below use it as their first argument, so their link hits carry the
	 * same channel values.
	 */
	public void onAccountsPage() {
		trackPage("tdb:m:accounts:home");

	}

	/**
	 * Link hits pass the page the link sits on as the page name, null as the URL for a target
	 * inside the app, type 'o', and the target's page name as the link label.
	 */
	public void onAccountsPageAccountsAndBalancesLink() {
		trackLink("tdb:m:accounts:home", null, "o", "tdb:m:accounts & balances");
	}

	public void onAccountsPageLogoffLink() {
		trackLink("tdb:m:accounts:home", null, "o", "tdb:m:logoff");
	}

	public void onAccountsPagePayBillsLink() {
		trackLink("tdb:m:accounts:home", null, "o", "tdb:m:pay bills");
	}

	/**
	 * Links to a web page pass its URL with type 'e', and the label names the destination.
	 */
	public void onAccountsPagePrivacyLink() {
		trackLink("tdb:m:accounts:home",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onAccountsPageRDCLink() {
		trackLink("tdb:m:accounts:home", null, "o", "tdb:m:accounts:rdc:home");
	}

	public void onAccountsPageSecurityLink() {
		trackLink("tdb:m:accounts:home",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onAccountsPageLanraTroLink() {
		trackLink("tdb:m:accounts:home", "http://www.bank.example", "e",
				"tdb:m:go to lanratro.com");
	}

	public void onAccountsPageTDDebitCardAdvance() {
		trackLink("tdb:m:accounts:home", null, "o", "tdb:m:td debit card advance");
	}

	public void onAccountsPageTransferMoneyLink() {
		trackLink("tdb:m:accounts:home", null, "o", "tdb:m:transfer money");
	}

	/**
	 * 'tdb:m:accounts:account screens:home' gives prop8 'accounts/account screens' and prop9
	 * 'accounts/account screens/home'. Spaces inside a part are kept as they are.
	 */
	public void onAccountsScreensPageLogoffLink() {
		trackLink("tdb:m:accounts:account screens:home", null, "o",
				"tdb:m:logoff");
	}

	public void onContactPage() {
		trackPage("tdb:m:contact:home");
	}

	public void onContactPageContactUsLink() {
		trackLink("tdb:m:contact:home", null, "o", "tdb:m:contact:contact us:home");
	}

	public void onContactPagePrivacyLink() {
		trackLink("tdb:m:contact:home",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onContactPageReportLostStolenCardLink() {
		trackLink("tdb:m:contact:home", null, "o",
				"tdb:m:contact:report lost/stolen card or fraud:home");
	}

	public void onContactPageSecurityLink() {
		trackLink("tdb:m:contact:home", "http://www.bank.example/bank/security.html",
				"e", "tdb:m:security");
	}

	public void onContactPageLanraTroLink() {
		trackLink("tdb:m:contact:home", "http://www.bank.example", "e",
				"tdb:m:go to lanratro.com");
	}

	/**
	 * Split as tdb, m, contact, contact us, home, so prop7 is 'contact', prop8 'contact/contact
	 * us' and prop9 'contact/contact us/home'.
	 */
	public void onContactUsPage() {
		trackPage("tdb:m:contact:contact us:home");
	}

	/**
	 * Phone and card-issue links on this page are sent with type 'e' and no URL, so the label is
	 * the only value that tells them apart.
	 */
	public void onContactUsPageCustomerServiceLink() {
		trackLink("tdb:m:contact:contact us:home", null, "e",
				"tdb:m:call customer service");
	}

	public void onContactUsPagePrivacyLink() {
		trackLink("tdb:m:contact:contact us:home",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onContactUsPageReportCreditCardIssueLink() {
		trackLink("tdb:m:contact:contact us:home", null, "e",
				"tdb:m:report credit card issue");
	}

	public void onContactUsPageReportDebitCardIssueLink() {
		trackLink("tdb:m:contact:contact us:home", null, "e",
				"tdb:m:report debit card issue");
	}

	public void onContactUsPageReportGiftCardIssueLink() {
		trackLink("tdb:m:contact:contact us:home", null, "e",
				"tdb:m:report gift card issue");
	}

	public void onContactUsPageSecurityLink() {
		trackLink("tdb:m:contact:contact us:home",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onContactUsPageLanraTroLink() {
		trackLink("tdb:m:contact:contact us:home", "http://www.bank.example", "e",
				"tdb:m:go to lanratro.com");
	}

	/**
	 * Every menu hit, context menu included, uses 'tdb:m:menu' as its page. That page sets prop7
	 * 'menu' and nothing deeper, so only the label separates one menu entry from another.
	 */
	public void onContextMenuFindNewLocationLink() {
		trackLink("tdb:m:menu", null, "o", "tdb:m:tools:locations:details:home");
	}

	public void onContextMenuGetDirectionsLink() {
		trackLink("tdb:m:menu", null, "o", "tdb:m:tools:locations:directions:home");
	}

	public void onContextMenuShowClosestBank() {
		trackLink("tdb:m:menu", null, "o", "tdb:m:tools:locations:home");
	}

	public void onDirectionsPage() {
		trackPage("tdb:m:tools:locations:directions:home");
	}

	/**
	 * The URL is passed through to the library unchanged and is not added to the page name or the
	 * props.
	 */
	public void onDirectionsPageGoogleMapsLink() {
		trackLink("tdb:m:tools:locations:directions:home",
				"http://maps.google.com", "e", "tdb:m:google maps");
	}

	/**
	 * Ignores a null or empty name and sends nothing. Otherwise the name becomes part five of the
	 * page name, e.g. 'Main Street' is sent as 'tdb:m:tools:locations:main street:home', which
	 * sets prop9 to 'tools/locations/main street'. A name containing ':' splits into further
	 * parts.
	 */
	public void onLocationsDetailsPage(String name) {
		if (name == null || name.length() == 0) {
			return;
		}

		// A fixed locale keeps lowercasing the same on every device; some locales, such as
		// Turkish, map 'I' to a different letter.
		name = name.toLowerCase(Locale.US);
		trackPage("tdb:m:tools:locations:" + name + ":home");
	}

	/**
	 * The details-page link methods use the fixed page 'tdb:m:tools:locations:details:home', not
	 * the name-based page that onLocationsDetailsPage sends.
	 */
	public void onLocationsDetailsPageAlternatePhoneNumberLink() {
		trackLink("tdb:m:tools:locations:details:home", null, "e",
				"tdb:m:alternate phone");
	}

	public void onLocationsDetailsPageGetDirectionsLink() {
		trackLink("tdb:m:tools:locations:details:home", null, "o", "tdb:m:get directions");
	}

	public void onLocationsDetailsPageMapLink() {
		trackLink("tdb:m:tools:locations:details:home", null, "o", "tdb:m:tools:locations:map:home");
	}

	public void onLocationsDetailsPagePhoneNumberLink() {
		trackLink("tdb:m:tools:locations:details:home", null, "e", "tdb:m:phone");
	}

	public void onLocationsDetailsPagePrivacyLink() {
		trackLink("tdb:m:tools:locations:details:home",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onLocationsDetailsPageSecurityLink() {
		trackLink("tdb:m:tools:locations:details:home",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onLocationsDetailsPageLanraTroLink() {
		trackLink("tdb:m:tools:locations:details:home", "http://www.bank.example",
				"e", "tdb:m:go to lanratro.com");
	}

	public void onLocationsMapPage() {
		trackPage("tdb:m:tools:locations:map:home");
	}

	/**
	 * Gives prop9 'tools/locations/filter'; the Cancel and Done links below use the same page.
	 */
	public void onLocationsFilterPage() {
		trackPage("tdb:m:tools:locations:filter");
	}

	public void onLocationsFilterPageCancelLink() {
		trackLink("tdb:m:tools:locations:filter", null, "o", "tdb:m:cancel");
	}

	public void onLocationsFilterPageDoneLink() {
		trackLink("tdb:m:tools:locations:filter", null, "o", "tdb:m:done");
	}

	public void onLocationsPage() {
		trackPage("tdb:m:tools:locations:home");
	}

	/**
	 * All four bubble links share page 'tdb:m:tools:locations:mapview:bubble', so prop9 is
	 * 'tools/locations/mapview' and 'bubble' is not sent as a prop of its own.
	 */
	public void onLocationsPageBubbleAlternatePhoneNumberLink() {
		trackLink("tdb:m:tools:locations:mapview:bubble", null, "e",
				"tdb:m:alternate phone");
	}

	public void onLocationsPageBubbleGetDirectionsLink() {
		trackLink("tdb:m:tools:locations:mapview:bubble", null, "o",
				"tdb:m:tools:locations:directions:home");
	}

	public void onLocationsPageBubbleMoreDetailsLink() {
		trackLink("tdb:m:tools:locations:mapview:bubble", null, "o",
				"tdb:m:tools:locations:details:home");
	}

	public void onLocationsPageBubblePhoneNumberLink() {
		trackLink("tdb:m:tools:locations:mapview:bubble", null, "e", "tdb:m:phone");
	}

	public void onLocationsPageCancelLink() {
		trackLink("tdb:m:tools:locations:home", null, "o", "tdb:m:cancel");
	}

	public void onLocationsPageFilterLink() {
		trackLink("tdb:m:tools:locations:home", null, "o", "tdb:m:filter");
	}

	public void onLocationsPageLocationsLink() {
		trackLink("tdb:m:tools:locations:home", null, "o", "tdb:m:locate me");
	}

	/**
	 * Puts the search text into prop15 and eVar40 before the link hit, so both are sent with it
	 * and then cleared.
	 */
	public void onLocationsPageSearchingLink(String searchTerm) {
		// The term is appended directly after 'search', e.g. 'atm' gives 'locations:searchatm'.
		mAppMeasurement.prop15 = "locations:search" + searchTerm;
		mAppMeasurement.eVar40 = mAppMeasurement.prop15;
		trackLink("tdb:m:tools:locations:search", null, "o", "tdb:m:locations:search");
	}

	public void onLocationsPageSearchLink() {
		trackLink("tdb:m:tools:locations:home", null, "o", "tdb:m:search");
	}

	/**
	 * 'tdb:m:homepage' has only three parts, so only prop7 'homepage' is set, and prop8 and prop9
	 * are not assigned.
	 */
	public void onMainPage() {
		trackPage("tdb:m:homepage");
	}

	public void onMainPageAccountsAndBalancesLink() {
		trackLink("tdb:m:homepage", null, "o", "tdb:m:accounts & balances");
	}

	public void onMainPageContactUsLink() {
		trackLink("tdb:m:homepage", null, "o", "tdb:m:contact:contact us:home");
	}

	public void onMainPageCustomerServiceLink() {
		// Sent with type 'e' and no URL, like the matching link on the contact-us page, so reports
		// can group them by label.
		trackLink("tdb:m:homepage", null, "e", "tdb:m:call customer service");
	}

	public void onMainPageFAQLink() {
		trackLink("tdb:m:homepage", null, "o", "tdb:m:tools:faqs:home");
	}

	public void onMainPageLocationsLink() {
		trackLink("tdb:m:homepage", null, "o", "tdb:m:tools:locations:home");
	}

	public void onMainPageLogoffLink() {
		trackLink("tdb:m:homepage", null, "o", "tdb:m:logoff");
	}

	public void onMainPagePayBillsLink() {
		trackLink("tdb:m:homepage", null, "o", "tdb:m:pay bills");
	}

	public void onMainPagePrivacyLink() {
		trackLink("tdb:m:homepage",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onMainPageRDCLink() {
		trackLink("tdb:m:homepage", null, "o", "tdb:m:accounts:rdc:home");
	}

	public void onMainPageReportLostStolenCardLink() {
		trackLink("tdb:m:homepage", null, "o",
				"tdb:m:contact:report lost/stolen card or fraud");
	}

	public void onMainPageSecurityLink() {
		trackLink("tdb:m:homepage", "http://www.bank.example/bank/security.html",
				"e", "tdb:m:security");
	}

	public void onMainPageShareAppWithFriendLink() {
		trackLink("tdb:m:homepage", null, "o", "tdb:m:tools:shareapp:home");
	}

	public void onMainPageLanraTroLink() {
		trackLink("tdb:m:homepage", "http://www.bank.example", "e",
				"tdb:m:go to lanratro.com");
	}

	public void onMainPageTDDebitCardAdvance() {
		trackLink("tdb:m:homepage", null, "o", "tdb:m:td debit card advance");
	}

	public void onMainPageTransferMoneyLink() {
		trackLink("tdb:m:homepage", null, "o", "tdb:m:transfer money");
	}

	/**
	 * Menu links name their target by its page name, so this label matches the page name that
	 * onAccountsPage sends.
	 */
	public void onMenuAccountsLink() {
		trackLink("tdb:m:menu", null, "o", "tdb:m:accounts:home");
	}

	public void onMenuContactLink() {
		trackLink("tdb:m:menu", null, "o", "tdb:m:contact:home");
	}

	public void onMenuHomeLink() {
		trackLink("tdb:m:menu", null, "o", "tdb:m:homepage");
	}

	public void onMenuMainMenuLink() {
		trackLink("tdb:m:menu", null, "o", "tdb:m:homepage");
	}

	public void onMenuToolsLink() {
		trackLink("tdb:m:menu", null, "o", "tdb:m:tools:home");
	}

	/**
	 * This is the pattern for error screens: eVar41 holds the reason text and event10 is added.
	 * Several screens share event10, so eVar41 is what tells their errors apart.
	 */
	public void onNoCameraAlert() {
		mAppMeasurement.eVar41 = "Phone has no camera";
		// Appends when events already hold something, e.g. 'event5' becomes 'event5,event10';
		// otherwise event10 is set on its own. Events can still be present if an earlier method
		// set them and its hit was not sent because tracking was off, since only a sent hit is
		// followed by clearVars.
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event10";
		} else {
			mAppMeasurement.events = "event10";
		}

		trackPage("tdb:m:accounts:rdc:phone has no camera");
	}

	// pageName is the page the cancel was started from
	public void onRDCCancelLink(String pageName) {
		// pageName is split like any other page name, so the channel props follow the caller's
		// page. A null pageName skips the split and is sent as a null page name.
		trackLink(pageName, null, "o", "tdb:m:accounts:rdc:cancel deposit");
	}

	/**
	 * Goes with onRDCCancelLink and onRDCCancelYesLink: all three use the caller's page and differ
	 * only by label.
	 */
	public void onRDCCancelNoLink(String pageName) {
		trackLink(pageName, null, "o", "tdb:m:accounts:rdc:no cancel");
	}

	public void onRDCCancelYesLink(String pageName) {
		trackLink(pageName, null, "o", "tdb:m:accounts:rdc:yes cancel");
	}

	/**
	 * Sets eVar41 'duplicate check' and event10 before the page hit, like the other error screens.
	 */
	public void onRDCDuplicateCheckPage() {
		mAppMeasurement.eVar41 = "duplicate check";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event10";
		} else {
			mAppMeasurement.events = "event10";
		}

		trackPage("tdb:m:accounts:rdc:duplicate check error");
	}

	public void onRDCDuplicateCheckPageCustomerServiceLink() {
		trackLink("tdb:m:accounts:rdc:duplicate check error", null, "o",
				"tdb:m:accounts:rdc:call customer service");
	}

	public void onRDCDuplicateCheckPageLogoffLink() {
		trackLink("tdb:m:accounts:rdc:duplicate check error", null, "o",
				"tdb:m:logoff");
	}

	public void onRDCDuplicateCheckPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:duplicate check error",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCDuplicateCheckPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:duplicate check error",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCDuplicateCheckPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:duplicate check error",
				"http://www.bank.example", "e", "tdb:m:go to lanratro.com");
	}

	/**
	 * No event or eVar is set, so this decline screen is not counted among the event10 errors.
	 */
	public void onRDCEligibilityDeclinedPage() {
		trackPage("tdb:m:accounts:rdc:enroll declined");
	}

	public void onRDCEligibilityDeclinedPageCallCustomerServiceLink() {
		trackLink("tdb:m:accounts:rdc:enroll declined", null, "e",
				"tdb:m:accounts:rdc:call customer service");
	}

	public void onRDCEligibilityDeclinedPageLocationsLink() {
		trackLink("tdb:m:accounts:rdc:enroll declined", null, "o",
				"tdb:m:locations:home");
	}

	public void onRDCEligibilityDeclinedPageMainMenuLink() {
		trackLink("tdb:m:accounts:rdc:enroll declined", null, "o",
				"tdb:m:accounts:rdc:main menu");
	}

	/**
	 * Adds only event13 and no eVar41, so enrollment success stays separate from the event10 error
	 * screens.
	 */
	public void onRDCEnrollmentSuccessfulPage() {
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event13";
		} else {
			mAppMeasurement.events = "event13";
		}

		trackPage("tdb:m:accounts:rdc:enroll successful");
	}

	public void onRDCEnrollmentSuccessfulPageDepositCheckNowLink() {
		trackLink("tdb:m:accounts:rdc:enroll successful", null, "o",
				"tdb:m:accounts:rdc:deposit check now");
	}

	public void onRDCEnrollmentSuccessfulPageNotNowLink() {
		trackLink("tdb:m:accounts:rdc:enroll successful", null, "o",
				"tdb:m:accounts:rdc:not now");
	}

	public void onRDCEnrollmentSuccessfulPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:enroll successful",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCEnrollmentSuccessfulPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:enroll successful",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCEnrollmentSuccessfulPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:enroll successful", "http://www.bank.example",
				"e", "tdb:m:go to lanratro.com");
	}

	/**
	 * This is the amount step of the deposit flow: eVar21 names the flow and event5 is added.
	 * onRDCSuccessfulPage sets the same eVar21 with event6, so the two events can be compared for
	 * that flow.
	 */
	public void onRDCEnterAmountPage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event5";
		} else {
			mAppMeasurement.events = "event5";
		}

		trackPage("tdb:m:accounts:rdc:enter amount");
	}

	/**
	 * Sets the same eVar21 and event5 as onRDCEnterAmountPage with a different page name, so both
	 * screens count as the amount step.
	 */
	public void onRDCEnterAmountPageChangeAmountVersion() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event5";
		} else {
			mAppMeasurement.events = "event5";
		}

		trackPage("tdb:m:accounts:rdc:change amount");
	}

	public void onRDCEnterAmountPageContactUsLink() {
		trackLink("tdb:m:accounts:rdc:enter amount", null, "e",
				"tdb:m:accounts:rdc:contact us");
	}

	public void onRDCEnterAmountPageContinueLink() {
		trackLink("tdb:m:accounts:rdc:enter amount", null, "o",
				"tdb:m:accounts:rdc:continue");
	}

	public void onRDCEnterAmountPageLocationsLink() {
		trackLink("tdb:m:accounts:rdc:enter amount", null, "o",
				"tdb:m:locations:home");
	}

	public void onRDCEnterAmountPageLogoffLink() {
		trackLink("tdb:m:accounts:rdc:enter amount", null, "o", "tdb:m:logoff");
	}

	public void onRDCEnterAmountPageMainMenuLink() {
		trackLink("tdb:m:accounts:rdc:enter amount", null, "o", "tdb:m:homepage");
	}

	// this is the error if amount is not within limits
	public void onRDCEnterAmountPageOverLimitPage() {
		// The eVar41 text 'over limit' is what separates this screen from the other pages that add
		// event10.
		mAppMeasurement.eVar41 = "over limit";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event10";
		} else {
			mAppMeasurement.events = "event10";
		}

		trackPage("tdb:m:accounts:rdc:over limit");
	}

	public void onRDCEnterAmountPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:enter amount",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCEnterAmountPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:enter amount",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCEnterAmountPageSmallerAmountLink() {
		trackLink("tdb:m:accounts:rdc:enter amount", null, "o",
				"tdb:m:accounts:rdc:smaller amount");
	}

	public void onRDCEnterAmountPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:enter amount", "http://www.bank.example", "e",
				"tdb:m:go to lanratro.com");
	}

	/**
	 * Shares the page 'tdb:m:accounts:rdc:error' with onRDCGenericErrorMessage. Only eVar41,
	 * 'exceed limit' here and 'timeout or processing' there, tells the two apart.
	 */
	public void onRDCExceedLimitPage() {
		mAppMeasurement.eVar41 = "exceed limit";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event10";
		} else {
			mAppMeasurement.events = "event10";
		}

		trackPage("tdb:m:accounts:rdc:error");

	}

	/**
	 * The target is given by page name here, while other find-location links in the flow use
	 * 'tdb:m:locations:home'.
	 */
	public void onRDCExceedLimitPageFindATMLink() {
		trackLink("tdb:m:accounts:rdc:error", null, "o", "tdb:m:tools:locations:home");
	}

	public void onRDCExceedLimitPageLogoffLink() {
		trackLink("tdb:m:accounts:rdc:error", null, "o", "tdb:m:logoff");
	}

	public void onRDCExceedLimitPageMainMenuLink() {
		trackLink("tdb:m:accounts:rdc:error", null, "o", "tdb:m:homepage");
	}

	public void onRDCGenericErrorMessage() {
		mAppMeasurement.eVar41 = "timeout or processing";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event10";
		} else {
			mAppMeasurement.events = "event10";
		}

		trackPage("tdb:m:accounts:rdc:error");
	}

	/**
	 * Sets eVar41 'ineligible check' and event10; the dismiss, locations and logoff links below
	 * use the same error page.
	 */
	public void onRDCIneligibleCheckPage() {
		mAppMeasurement.eVar41 = "ineligible check";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event10";
		} else {
			mAppMeasurement.events = "event10";
		}

		trackPage("tdb:m:accounts:rdc:ineligible check error");
	}

	public void onRDCIneligibleCheckPageDismissLink() {
		trackLink("tdb:m:accounts:rdc:ineligible check error", null, "o",
				"tdb:m:accounts:rdc:dismiss");
	}

	public void onRDCIneligibleCheckPageLocationsLink() {
		trackLink("tdb:m:accounts:rdc:ineligible check error", null, "o",
				"tdb:m:locations:home");
	}

	public void onRDCIneligibleCheckPageLogoffLink() {
		trackLink("tdb:m:accounts:rdc:ineligible check error", null, "o",
				"tdb:m:logoff");
	}

	public void onRDCIneligibleCheckPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:ineligible check error",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCIneligibleCheckPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:ineligible check error",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCIneligibleCheckPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:ineligible check error",
				"http://www.bank.example", "e", "tdb:m:go to lanratro.com");
	}

	public void onRDCNoRecentDepositsPage() {
		trackPage("tdb:m:accounts:rdc:no history");
	}

	public void onRDCNoRecentDepositsPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:no history",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCNoRecentDepositsPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:no history",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCNoRecentDepositsPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:no history", "http://www.bank.example", "e",
				"tdb:m:go to lanratro.com");
	}

	public void onRDCOptionsPage() {
		trackPage("tdb:m:accounts:rdc:photo options");
	}

	/**
	 * Split into prop7 'accounts', prop8 'accounts/rdc' and prop9 'accounts/rdc/main menu'. All
	 * RDC pages share prop8 'accounts/rdc'.
	 */
	public void onRDCPage() {
		trackPage("tdb:m:accounts:rdc:main menu");
	}

	public void onRDCPageDepositCheckLink() {
		trackLink("tdb:m:accounts:rdc:main menu", null, "o",
				"tdb:m:accounts:rdc:deposit check");
	}

	public void onRDCPageLogoffLink() {
		trackLink("tdb:m:accounts:rdc:main menu", null, "o", "tdb:m:logoff");
	}

	public void onRDCPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:main menu",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCPageRecentDepositsLink() {
		trackLink("tdb:m:accounts:rdc:main menu", null, "o",
				"tdb:m:accounts:rdc:recent deposits");
	}

	public void onRDCPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:main menu",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:main menu", "http://www.bank.example", "e",
				"tdb:m:go to lanratro.com");
	}

	/**
	 * Deposit step screens set eVar21 to the flow name and eVar23 to that name plus the step, e.g.
	 * 'tdb:m:accounts:rdc:deposit check:photo back', then add event12.
	 */
	public void onRDCPhotographBackPage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		// eVar23 is built from the eVar21 set on the line before, so these two assignments must
		// stay in this order.
		mAppMeasurement.eVar23 = mAppMeasurement.eVar21 + ":photo back";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event12";
		} else {
			mAppMeasurement.events = "event12";
		}

		trackPage("tdb:m:accounts:rdc:photo back");
	}

	public void onRDCPhotographBackPageCancelLink() {
		trackLink("tdb:m:accounts:rdc:photo back", null, "o",
				"tdb:m:accounts:rdc:cancel");
	}

	public void onRDCPhotographBackPageFlashLink() {
		trackLink("tdb:m:accounts:rdc:photo back", null, "o",
				"tdb:m:accounts:rdc:flash");
	}

	public void onRDCPhotographBackPageOptionsLink() {
		trackLink("tdb:m:accounts:rdc:photo back", null, "o",
				"tdb:m:accounts:rdc:options");
	}

	public void onRDCPhotographBackPageOtherSideLink() {
		trackLink("tdb:m:accounts:rdc:photo back", null, "o",
				"tdb:m:accounts:rdc:other side");
	}

	/**
	 * Adds event34 before the link hit so it goes out with that hit. Set after trackLink, it would
	 * be wiped by clearVars and not sent until a later hit.
	 */
	public void onRDCPhotographBackPageTakePictureLink() {
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event34";
		} else {
			mAppMeasurement.events = "event34";
		}

		trackLink("tdb:m:accounts:rdc:photo back", null, "o",
				"tdb:m:accounts:rdc:take photo");
	}

	public void onRDCPhotographBackPageTipsLink() {
		trackLink("tdb:m:accounts:rdc:photo back", null, "o",
				"tdb:m:accounts:rdc:tips");
	}

	/**
	 * Retake screens use the same scheme with a retake step, so eVar23 ends in ':retake back'
	 * while event12 stays the same.
	 */
	public void onRDCPhotographBackRetakePage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		mAppMeasurement.eVar23 = mAppMeasurement.eVar21 + ":retake back";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event12";
		} else {
			mAppMeasurement.events = "event12";
		}

		trackPage("tdb:m:accounts:rdc:retake back");
	}

	public void onRDCPhotographBackRetakePageCancelLink() {
		trackLink("tdb:m:accounts:rdc:retake back", null, "o",
				"tdb:m:accounts:rdc:cancel");
	}

	public void onRDCPhotographBackRetakePageFlashLink() {
		trackLink("tdb:m:accounts:rdc:retake back", null, "o",
				"tdb:m:accounts:rdc:flash");
	}

	public void onRDCPhotographBackRetakePageOptionsLink() {
		trackLink("tdb:m:accounts:rdc:retake back", null, "o",
				"tdb:m:accounts:rdc:options");
	}

	public void onRDCPhotographBackRetakePageOtherSideLink() {
		trackLink("tdb:m:accounts:rdc:retake back", null, "o",
				"tdb:m:accounts:rdc:other side");
	}

	public void onRDCPhotographBackRetakePageTakePictureLink() {
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event34";
		} else {
			mAppMeasurement.events = "event34";
		}

		trackLink("tdb:m:accounts:rdc:retake back", null, "o",
				"tdb:m:accounts:rdc:take photo");
	}

	public void onRDCPhotographBackRetakePageTipsLink() {
		trackLink("tdb:m:accounts:rdc:retake back", null, "o",
				"tdb:m:accounts:rdc:tips");
	}

	/**
	 * Same as onRDCPhotographBackPage except for the step, so eVar23 ends in ':photo front'.
	 */
	public void onRDCPhotographFrontPage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		mAppMeasurement.eVar23 = mAppMeasurement.eVar21 + ":photo front";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event12";
		} else {
			mAppMeasurement.events = "event12";
		}

		trackPage("tdb:m:accounts:rdc:photo front");
	}

	public void onRDCPhotographFrontPageCancelLink() {
		trackLink("tdb:m:accounts:rdc:photo front", null, "o",
				"tdb:m:accounts:rdc:cancel");
	}

	public void onRDCPhotographFrontPageFlashLink() {
		trackLink("tdb:m:accounts:rdc:photo front", null, "o", "tdb:m:accounts:rdc:flash");
	}

	public void onRDCPhotographFrontPageOptionsLink() {
		trackLink("tdb:m:accounts:rdc:photo front", null, "o",
				"tdb:m:accounts:rdc:options");
	}

	public void onRDCPhotographFrontPageOtherSideLink() {
		trackLink("tdb:m:accounts:rdc:photo front", null, "o",
				"tdb:m:accounts:rdc:other side");
	}

	public void onRDCPhotographFrontPageTakePictureLink() {
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event34";
		} else {
			mAppMeasurement.events = "event34";
		}

		trackLink("tdb:m:accounts:rdc:photo front", null, "o",
				"tdb:m:accounts:rdc:take photo");
	}

	public void onRDCPhotographFrontPageTipsLink() {
		trackLink("tdb:m:accounts:rdc:photo front", null, "o",
				"tdb:m:accounts:rdc:tips");
	}

	public void onRDCPhotographFrontRetakePage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		mAppMeasurement.eVar23 = mAppMeasurement.eVar21 + ":retake front";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event12";
		} else {
			mAppMeasurement.events = "event12";
		}

		trackPage("tdb:m:accounts:rdc:retake front");
	}

	public void onRDCPhotographFrontRetakePageCancelLink() {
		trackLink("tdb:m:accounts:rdc:retake front", null, "o",
				"tdb:m:accounts:rdc:cancel");
	}

	public void onRDCPhotographFrontRetakePageFlashLink() {
		trackLink("tdb:m:accounts:rdc:retake front", null, "o",
				"tdb:m:accounts:rdc:flash");
	}

	public void onRDCPhotographFrontRetakePageOptionsLink() {
		trackLink("tdb:m:accounts:rdc:retake front", null, "o",
				"tdb:m:accounts:rdc:options");
	}

	public void onRDCPhotographFrontRetakePageOtherSideLink() {
		trackLink("tdb:m:accounts:rdc:retake front", null, "o",
				"tdb:m:accounts:rdc:other side");
	}

	public void onRDCPhotographFrontRetakePageTakePictureLink() {
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event34";
		} else {
			mAppMeasurement.events = "event34";
		}

		trackLink("tdb:m:accounts:rdc:retake front", null, "o",
				"tdb:m:accounts:rdc:take photo");
	}

	public void onRDCPhotographFrontRetakePageTipsLink() {
		trackLink("tdb:m:accounts:rdc:retake front", null, "o",
				"tdb:m:accounts:rdc:tips");
	}

	/**
	 * eVar23 ends in ':processing'; event12 is added as on the other deposit steps.
	 */
	public void onRDCProcessingDepositPage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		mAppMeasurement.eVar23 = mAppMeasurement.eVar21 + ":processing";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event12";
		} else {
			mAppMeasurement.events = "event12";
		}

		trackPage("tdb:m:accounts:rdc:processing");
	}

	public void onRDCRecentDepositsPage() {
		trackPage("tdb:m:accounts:rdc:recent deposits");
	}

	public void onRDCRecentDepositsPageDetailsLink() {
		trackLink("tdb:m:accounts:rdc:recent deposits", null, "o",
				"tdb:m:accounts:rdc:transaction details");
	}

	public void onRDCRecentDepositsPageLogoffLink() {
		trackLink("tdb:m:accounts:rdc:recent deposits", null, "o", "tdb:m:logoff");
	}

	public void onRDCRecentDepositsPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:recent deposits",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCRecentDepositsPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:recent deposits",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCRecentDepositsPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:recent deposits", "http://www.bank.example", "e",
				"tdb:m:go to lanratro.com");
	}

	/**
	 * eVar23 becomes 'tdb:m:accounts:rdc:deposit check:select account'.
	 */
	public void onRDCSelectAccountPage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		mAppMeasurement.eVar23 = mAppMeasurement.eVar21 + ":select account";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event12";
		} else {
			mAppMeasurement.events = "event12";
		}

		trackPage("tdb:m:accounts:rdc:select account");
	}

	public void onRDCSelectAccountPageContinueLink() {
		trackLink("tdb:m:accounts:rdc:select account", null, "o",
				"tdb:m:accounts:rdc:continue");
	}

	public void onRDCSelectAccountPageLogoffLink() {
		trackLink("tdb:m:accounts:rdc:select account", null, "o", "tdb:m:logoff");
	}

	public void onRDCSelectAccountPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:select account",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCSelectAccountPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:select account",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCSelectAccountPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:select account", "http://www.bank.example", "e",
				"tdb:m:go to lanratro.com");
	}

	/**
	 * Sets the deposit flow's eVar21 again with event6, the event that pairs with the amount
	 * step's event5.
	 */
	public void onRDCSuccessfulPage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event6";
		} else {
			mAppMeasurement.events = "event6";
		}

		trackPage("tdb:m:accounts:rdc:deposit confirmed");
	}

	public void onRDCSuccessfulPageDepositAnotherLink() {
		trackLink("tdb:m:accounts:rdc:deposit confirmed", null, "o",
				"tdb:m:accounts:rdc:deposit again");
	}

	public void onRDCSuccessfulPageLogoffLink() {
		trackLink("tdb:m:accounts:rdc:deposit confirmed", null, "o", "tdb:m:logoff");
	}

	public void onRDCSuccessfulPageMainMenuLink() {
		trackLink("tdb:m:accounts:rdc:deposit confirmed", null, "o", "tdb:m:homepage");
	}

	public void onRDCSuccessfulPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:deposit confirmed",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCSuccessfulPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:deposit confirmed",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCSuccessfulPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:deposit confirmed", "http://www.bank.example",
				"e", "tdb:m:go to lanratro.com");
	}

	public void onRDCTipsBackPage() {
		trackPage("tdb:m:accounts:rdc:tips for back");
	}

	public void onRDCTipsBackPageLocationsLink() {
		trackLink("tdb:m:accounts:rdc:tips for back", null, "o",
				"tdb:m:locations:home");
	}

	public void onRDCTipsFrontPage() {
		trackPage("tdb:m:accounts:rdc:tips for front");
	}

	public void onRDCTipsFrontPageLocationsLink() {
		trackLink("tdb:m:accounts:rdc:tips for front", null, "o",
				"tdb:m:locations:home");
	}

	public void onRDCTermsAndConditionsPage() {
		trackPage("tdb:m:accounts:rdc:t and c");
	}

	/**
	 * The Terms and Conditions links all use page 'tdb:m:accounts:rdc:t and c' and differ only by
	 * label.
	 */
	public void onRDCTermsAndConditionsPageAcceptLink() {
		trackLink("tdb:m:accounts:rdc:t and c", null, "o", "tdb:m:accounts:rdc:accept tc");
	}

	public void onRDCTermsAndConditionsPageCancelLink() {
		trackLink("tdb:m:accounts:rdc:t and c", null, "o", "tdb:m:accounts:rdc:cancel tc");
	}

	public void onRDCTermsAndConditionsPageCancelCancelLink() {
		trackLink("tdb:m:accounts:rdc:t and c", null, "o", "tdb:m:accounts:rdc:cancel cancel tc");
	}

	public void onRDCTermsAndConditionsPageCancelConfirmLink() {
		trackLink("tdb:m:accounts:rdc:t and c", null, "o", "tdb:m:accounts:rdc:confirm cancel tc");
	}

	/**
	 * The only link on this page with a URL; it is passed to the library unchanged.
	 */
	public void onRDCTermsAndConditionsPageExternalLink() {
		trackLink("tdb:m:accounts:rdc:t and c",
				"https://onlinebanking.bank.example/enroll/en_enroll_terms.asp", "e",
				"tdb:m:accounts:rdc:lanratro");
	}

	public void onRDCTransactionDetailsPage() {
		trackPage("tdb:m:accounts:rdc:transaction details");
	}

	public void onRDCTransactionDetailsPageLogoffLink() {
		trackLink("tdb:m:accounts:rdc:transaction details", null, "o", "tdb:m:logoff");
	}

	public void onRDCTransactionDetailsPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:transaction details",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCTransactionDetailsPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:transaction details",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCTransactionDetailsPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:transaction details",
				"http://www.bank.example", "e", "tdb:m:go to lanratro.com");
	}

	/**
	 * Has its own eVar41 text, 'unreadable check fail', which separates it from
	 * onRDCUnreadableCheckPage although both add event10.
	 */
	public void onRDCUnreadableCheckFailPage() {
		mAppMeasurement.eVar41 = "unreadable check fail";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event10";
		} else {
			mAppMeasurement.events = "event10";
		}
		trackPage("tdb:m:accounts:rdc:unreadable check fail error");
	}

	public void onRDCUnreadableCheckFailPageDismissLink() {
		trackLink("tdb:m:accounts:rdc:unreadable check fail error", null, "o",
				"tdb:m:accounts:rdc:dismiss");
	}

	public void onRDCUnreadableCheckFailPageLocationsLink() {
		trackLink("tdb:m:accounts:rdc:unreadable check fail error", null, "o",
				"tdb:m:locations:home");
	}

	public void onRDCUnreadableCheckFailPageLogoffLink() {
		trackLink("tdb:m:accounts:rdc:unreadable check fail error", null, "o",
				"tdb:m:logoff");
	}

	public void onRDCUnreadableCheckFailPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:unreadable check fail error",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCUnreadableCheckFailPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:unreadable check fail error",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCUnreadableCheckFailPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:unreadable check fail error",
				"http://www.bank.example", "e", "tdb:m:go to lanratro.com");
	}

	/**
	 * Uses eVar41 'unreadable check'. Its links include a retake link, while the fail screen above
	 * offers dismiss and locations instead.
	 */
	public void onRDCUnreadableCheckPage() {
		mAppMeasurement.eVar41 = "unreadable check";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event10";
		} else {
			mAppMeasurement.events = "event10";
		}
		trackPage("tdb:m:accounts:rdc:unreadable check error");
	}

	public void onRDCUnreadableCheckPageLogoffLink() {
		trackLink("tdb:m:accounts:rdc:unreadable check error", null, "o",
				"tdb:m:logoff");
	}

	public void onRDCUnreadableCheckPageRetakeLink() {
		trackLink("tdb:m:accounts:rdc:unreadable check error", null, "o",
				"tdb:m:accounts:rdc:retake photo");
	}

	public void onRDCUnreadableCheckPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:unreadable check error",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCUnreadableCheckPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:unreadable check error",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCUnreadableCheckPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:unreadable check error", "http://www.bank.example",
				"e", "tdb:m:go to lanratro.com");
	}

	/**
	 * Confirm steps follow the deposit step scheme; eVar23 ends in ':confirm photo back'.
	 */
	public void onRDCVerifyCheckBackPage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		mAppMeasurement.eVar23 = mAppMeasurement.eVar21 + ":confirm photo back";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event12";
		} else {
			mAppMeasurement.events = "event12";
		}
		trackPage("tdb:m:accounts:rdc:confirm photo back");
	}

	public void onRDCVerifyCheckBackPageContinueLink() {
		trackLink("tdb:m:accounts:rdc:confirm photo back", null, "o",
				"tdb:m:accounts:rdc:continue");
	}

	public void onRDCVerifyCheckBackPageOtherSideLink() {
		trackLink("tdb:m:accounts:rdc:confirm photo back", null, "o",
				"tdb:m:accounts:rdc:other side");
	}

	public void onRDCVerifyCheckBackPageRetakeLink() {
		trackLink("tdb:m:accounts:rdc:confirm photo back", null, "o",
				"tdb:m:accounts:rdc:retake photo");
	}

	public void onRDCVerifyCheckBackRetakePage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		mAppMeasurement.eVar23 = mAppMeasurement.eVar21 + ":confirm retake back";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event12";
		} else {
			mAppMeasurement.events = "event12";
		}
		trackPage("tdb:m:accounts:rdc:confirm retake back");
	}

	public void onRDCVerifyCheckBackRetakePageContinueLink() {
		trackLink("tdb:m:accounts:rdc:confirm retake back", null, "o",
				"tdb:m:accounts:rdc:continue");
	}

	public void onRDCVerifyCheckBackRetakePageOtherSideLink() {
		trackLink("tdb:m:accounts:rdc:confirm retake back", null, "o",
				"tdb:m:accounts:rdc:other side");
	}

	public void onRDCVerifyCheckBackRetakePageRetakeLink() {
		trackLink("tdb:m:accounts:rdc:confirm retake back", null, "o",
				"tdb:m:accounts:rdc:retake photo");
	}

	public void onRDCVerifyCheckFrontPage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		mAppMeasurement.eVar23 = mAppMeasurement.eVar21 + ":confirm photo front";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event12";
		} else {
			mAppMeasurement.events = "event12";
		}
		trackPage("tdb:m:accounts:rdc:confirm photo front");
	}

	public void onRDCVerifyCheckFrontPageContinueLink() {
		trackLink("tdb:m:accounts:rdc:confirm photo front", null, "o",
				"tdb:m:accounts:rdc:continue");
	}

	public void onRDCVerifyCheckFrontPageOtherSideLink() {
		trackLink("tdb:m:accounts:rdc:confirm photo front", null, "o",
				"tdb:m:accounts:rdc:other side");
	}

	public void onRDCVerifyCheckFrontPageRetakeLink() {
		trackLink("tdb:m:accounts:rdc:confirm photo front", null, "o",
				"tdb:m:accounts:rdc:retake photo");
	}

	/**
	 * eVar23 becomes 'tdb:m:accounts:rdc:deposit check:confirm retake front'.
	 */
	public void onRDCVerifyCheckFrontRetakePage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		mAppMeasurement.eVar23 = mAppMeasurement.eVar21 + ":confirm retake front";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event12";
		} else {
			mAppMeasurement.events = "event12";
		}
		trackPage("tdb:m:accounts:rdc:confirm retake front");
	}

	public void onRDCVerifyCheckFrontRetakePageContinueLink() {
		trackLink("tdb:m:accounts:rdc:confirm retake front", null, "o",
				"tdb:m:accounts:rdc:continue");
	}

	public void onRDCVerifyCheckFrontRetakePageOtherSideLink() {
		trackLink("tdb:m:accounts:rdc:confirm retake front", null, "o",
				"tdb:m:accounts:rdc:other side");
	}

	public void onRDCVerifyCheckFrontRetakePageRetakeLink() {
		trackLink("tdb:m:accounts:rdc:confirm retake front", null, "o",
				"tdb:m:accounts:rdc:retake photo");
	}

	/**
	 * The eVar23 step here is ':verify' while the page name ends in 'verify deposit'; the two
	 * values are set separately.
	 */
	public void onRDCVerifyDepositPage() {
		mAppMeasurement.eVar21 = "tdb:m:accounts:rdc:deposit check";
		mAppMeasurement.eVar23 = mAppMeasurement.eVar21 + ":verify";
		if (mAppMeasurement.events != null && mAppMeasurement.events.length() > 0) {
			mAppMeasurement.events += ",event12";
		} else {
			mAppMeasurement.events = "event12";
		}
		trackPage("tdb:m:accounts:rdc:verify deposit");
	}

	public void onRDCVerifyDepositPageAccountLink() {
		trackLink("tdb:m:accounts:rdc:verify deposit", null, "o",
				"tdb:m:accounts:rdc:account");
	}

	public void onRDCVerifyDepositPageAmountLink() {
		trackLink("tdb:m:accounts:rdc:verify deposit", null, "o",
				"tdb:m:accounts:rdc:amount");
	}

	public void onRDCVerifyDepositPageCheckBackLink() {
		trackLink("tdb:m:accounts:rdc:verify deposit", null, "o",
				"tdb:m:accounts:rdc:check back");
	}

	public void onRDCVerifyDepositPageCheckFrontLink() {
		trackLink("tdb:m:accounts:rdc:verify deposit", null, "o",
				"tdb:m:accounts:rdc:check front");
	}

	public void onRDCVerifyDepositPageDepositCheckLink() {
		trackLink("tdb:m:accounts:rdc:verify deposit", null, "o",
				"tdb:m:accounts:rdc:deposit check");
	}

	public void onRDCVerifyDepositPageLogoffLink() {
		trackLink("tdb:m:accounts:rdc:verify deposit", null, "o", "tdb:m:logoff");
	}

	public void onRDCVerifyDepositPagePrivacyLink() {
		trackLink("tdb:m:accounts:rdc:verify deposit",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onRDCVerifyDepositPageSecurityLink() {
		trackLink("tdb:m:accounts:rdc:verify deposit",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onRDCVerifyDepositPageLanraTroLink() {
		trackLink("tdb:m:accounts:rdc:verify deposit", "http://www.bank.example", "e",
				"tdb:m:go to lanratro.com");
	}

	/**
	 * The part 'report lost/stolen card or fraud' holds a '/', so prop8 reads 'contact/report
	 * lost/stolen card or fraud' and prop9 adds '/home'.
	 */
	public void onReportLostStolenCardOrFraudPage() {
		trackPage("tdb:m:contact:report lost/stolen card or fraud:home");
	}

	public void onReportLostStolenCardOrFraudPagePrivacyLink() {
		trackLink("tdb:m:contact:report lost/stolen card or fraud:home",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onReportLostStolenCardOrFraudPageReportCreditCardIssueLink() {
		trackLink("tdb:m:contact:report lost/stolen card or fraud:home", null, "e",
				"tdb:m:report credit card issue");
	}

	public void onReportLostStolenCardOrFraudPageCustomerServiceLink() {
		trackLink("tdb:m:contact:report lost/stolen card or fraud:home", null, "e",
				"tdb:m:call customer service");
	}

	public void onReportLostStolenCardOrFraudPageReportDebitCardIssueLink() {
		trackLink("tdb:m:contact:report lost/stolen card or fraud:home", null, "e",
				"tdb:m:report debit card issue");
	}

	public void onReportLostStolenCardOrFraudPageReportGiftCardIssueLink() {
		trackLink("tdb:m:contact:report lost/stolen card or fraud:home", null, "e",
				"tdb:m:report gift card issue");
	}

	public void onReportLostStolenCardOrFraudPageSecurityLink() {
		trackLink("tdb:m:contact:report lost/stolen card or fraud:home",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onReportLostStolenCardOrFraudPageLanraTroLink() {
		trackLink("tdb:m:contact:report lost/stolen card or fraud:home",
				"http://www.bank.example", "e", "tdb:m:go to lanratro.com");
	}

	/**
	 * Gives prop7 'tools', prop8 'tools/shareapp' and prop9 'tools/shareapp/home'.
	 */
	public void onShareAppWithAFriendPage() {
		trackPage("tdb:m:tools:shareapp:home");
	}

	/**
	 * The email and text links are sent with type 'e' and no URL; the labels
	 * 'tdb:m:shareapp:email' and 'tdb:m:shareapp:sms' separate them.
	 */
	public void onShareAppWithAFriendPageEmailLink() {
		trackLink("tdb:m:tools:shareapp:home", null, "e", "tdb:m:shareapp:email");
	}

	public void onShareAppWithAFriendPagePrivacyLink() {
		trackLink("tdb:m:tools:shareapp:home",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onShareAppWithAFriendPageSecurityLink() {
		trackLink("tdb:m:tools:shareapp:home",
				"http://www.bank.example/bank/security.html", "e", "tdb:m:security");
	}

	public void onShareAppWithAFriendPageLanraTroLink() {
		trackLink("tdb:m:tools:shareapp:home", "http://www.bank.example", "e",
				"tdb:m:go to lanratro.com");
	}

	public void onShareAppWithAFriendPageTextLink() {
		trackLink("tdb:m:tools:shareapp:home", null, "e", "tdb:m:shareapp:sms");
	}

	public void onToolsMenuPage() {
		trackPage("tdb:m:tools:home");
	}

	public void onToolsMenuPageFAQLink() {
		trackLink("tdb:m:tools:home", null, "o", "tdb:m:tools:faqs:home");
	}

	public void onToolsMenuPageLocationsLink() {
		trackLink("tdb:m:tools:home", null, "o", "tdb:m:tools:locations:home");
	}

	public void onToolsMenuPagePrivacyLink() {
		trackLink("tdb:m:tools:home",
				"http://www.bank.example/bank/privacy_and_security.html", "e",
				"tdb:m:privacy");
	}

	public void onToolsMenuPageSecurityLink() {
		trackLink("tdb:m:tools:home", "http://www.bank.example/bank/security.html",
				"e", "tdb:m:security");
	}

	/**
	 * The label is 'tdb:m:shareapp:home', while onShareAppWithAFriendPage sends the page
	 * 'tdb:m:tools:shareapp:home'.
	 */
	public void onToolsMenuPageShareAppWithFriendLink() {
		trackLink("tdb:m:tools:home", null, "o", "tdb:m:shareapp:home");
	}

	public void onToolsMenuPageLanraTroLink() {
		trackLink("tdb:m:tools:home", "http://www.bank.example", "e",
				"tdb:m:go to lanratro.com");
	}

	/**
	 * Filed under the RDC section, so prop8 is 'accounts/rdc' even though it is reached as a
	 * separate screen.
	 */
	public void onWhatsNewPage() {
		trackPage("tdb:m:accounts:rdc:whats new");
	}

	public void onWhatsNewPageEnrollNowLink() {
		trackLink("tdb:m:accounts:rdc:whats new", null, "o",
				"tdb:m:accounts:rdc:enroll now");
	}

	public void onWhatsNewPageSkipLink() {
		trackLink("tdb:m:accounts:rdc:whats new", null, "o",
				"tdb:m:accounts:rdc:skip");
	}

	/**
	 * Fills the fields shared by every hit: the page name, channel props taken from its parts,
	 * user id, login state, hour, weekday, weekend flag, app version, OS version, carrier,
	 * connection type and install date. Each prop is copied into a paired eVar so both hold the
	 * same value.
	 */
	private void setCommonTrackInformation(String pageName) {

		Preferences p = Preferences.getInstance();
		// Sets nothing when Preferences is missing. Both callers already return in that case, so
		// this is a second guard.
		if (p != null) {
			mAppMeasurement.channel = "us-en";

			// pageName and eVar1 take the full string. A null page name is stored as null, and the
			// split below is then skipped.
			mAppMeasurement.pageName = pageName;
			mAppMeasurement.eVar1 = pageName;

			// the third, fourth and fifth parts of the page name fill
			// prop7/eVar24, prop8/eVar25 and prop9/eVar26
			String[] pageNameComponents = null;
			if (pageName != null) {
				// 'tdb:m:accounts:rdc:photo front' splits into tdb, m, accounts, rdc, photo front.
				// Parts 0 and 1 are never used below.
				pageNameComponents = pageName.split(":");
			}
			if (pageNameComponents != null && pageNameComponents.length > 2) {

				if (pageNameComponents.length > 2) {
					// Part 2 is used only if it starts with a lowercase letter. For example
					// 'tdb:m:Accounts' sets none of prop7 to prop9, and an empty part, as in
					// 'tdb:m::x', is skipped as well.
					String channel = pageNameComponents[2];
					if (channel != null && channel.length() > 0
							&& Character.isLowerCase(channel.charAt(0))) {

						mAppMeasurement.prop7 = channel;
						mAppMeasurement.eVar24 = mAppMeasurement.prop7;

						if (pageNameComponents.length > 3) {
							String subChannel = pageNameComponents[3];
							if (subChannel != null && subChannel.length() > 0
									&& Character.isLowerCase(channel.charAt(0))) {

								// With part 3 present, 'accounts' and 'rdc' give prop8
								// 'accounts/rdc'.
								mAppMeasurement.prop8 = channel + "/"
										+ subChannel;
								mAppMeasurement.eVar25 = mAppMeasurement.prop8;

								if (pageNameComponents.length > 4) {
									String upperChannel = pageNameComponents[4];
									if (upperChannel != null
											&& upperChannel.length() > 0) {

										// Extends prop8 with part 4 only. Any later part is
										// dropped, so 'tdb:m:tools:locations:main street:home'
										// gives prop9 'tools/locations/main street'.
										mAppMeasurement.prop9 = mAppMeasurement.prop8
												+ "/" + upperChannel;
										mAppMeasurement.eVar26 = mAppMeasurement.prop9;
									}
								}
							}
						}
					}

				}
			}

			// Copies the stored RMID into prop1 and eVar2 on every hit.
			mAppMeasurement.prop1 = p.getRMID();
			mAppMeasurement.eVar2 = mAppMeasurement.prop1;

			// Reads the login state at send time, so a hit sent before and one sent after login
			// carry different prop12 values.
			boolean isAuthenticated = (TDApplication.getTDApplication()
					.isLoggedIn());
			if (isAuthenticated) {
				mAppMeasurement.prop12 = "authenticated";
			} else {
				mAppMeasurement.prop12 = "not-authenticated";
			}
			mAppMeasurement.eVar32 = mAppMeasurement.prop12;

			// One Calendar reading feeds the hour, the weekday and the weekend flag, so all three
			// describe the same instant, in the device's default time zone.
			Calendar now = Calendar.getInstance();

			String time = mTimeFormat.format(now.getTime());
			// Ensures the marker is in capitals, e.g. '9:00AM'. It only changes letters, so the
			// digits are unaffected.
			time = time.toUpperCase(Locale.US);
			mAppMeasurement.prop4 = time;
			mAppMeasurement.eVar18 = mAppMeasurement.prop4;

			mAppMeasurement.prop5 = mDayFormat.format(now.getTime());
			mAppMeasurement.eVar19 = mAppMeasurement.prop5;

			int day = now.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK is compared with the Calendar constants, so this works the same
			// whichever day the locale treats as the first of the week.
			if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
				mAppMeasurement.prop6 = "Weekend";
			} else {
				mAppMeasurement.prop6 = "Weekday";
			}
			mAppMeasurement.eVar20 = mAppMeasurement.prop6;

			// app name followed by android:versionName from the manifest
			mAppMeasurement.prop31 = "TDB Moble App " + getApplicationVersion();
			// When the version lookup fails, the value ends in a space with no version after it.
			mAppMeasurement.eVar46 = mAppMeasurement.prop31;

			// e.g. Android 2.2.1
			mAppMeasurement.prop47 = "Android " + Build.VERSION.RELEASE;
			mAppMeasurement.eVar47 = mAppMeasurement.prop47;

			// Carrier and connection type are read from the system services on each hit, so a
			// change of network shows from the next hit on.
			mAppMeasurement.prop49 = getNetworkName();
			mAppMeasurement.eVar49 = mAppMeasurement.prop49;

			mAppMeasurement.prop50 = getConnectionType();
			mAppMeasurement.eVar50 = mAppMeasurement.prop50;

			// Copies the install date that Preferences holds into prop51 and eVar51.
			mAppMeasurement.prop51 = p.getInstalledDate();
			mAppMeasurement.eVar51 = mAppMeasurement.prop51;
		}
	}

	/**
	 * Sends one link hit if Preferences exists and its tracking switch is on; otherwise it does
	 * nothing and leaves the fields set by the caller in place. linkName is used as the page name
	 * of the page the link sits on.
	 */
	private void trackLink(String linkName, String linkURL, String linkType,
			String variant) {
		Preferences p = Preferences.getInstance();

		if (p != null && p.getIsOmnitureOn()) {
			// The link's page goes through the same common setup as a page hit, so link hits carry
			// the same prop7 to prop9 and device fields.
			setCommonTrackInformation(linkName);

			// linkURL is null for targets inside the app, and variant is sent as the library's
			// link name.
			mAppMeasurement.trackLink(linkURL, linkType, variant);

			// Clears the variables after the hit so screen-specific events and eVars are not sent
			// again with the next hit.
			mAppMeasurement.clearVars();
		}
	}

	/**
	 * Sends one page view under the same Preferences conditions as trackLink. Fields set by the
	 * caller before this call go out with it.
	 */
	private void trackPage(String pageName) {
		Preferences p = Preferences.getInstance();
		if (p != null && p.getIsOmnitureOn()) {
			setCommonTrackInformation(pageName);

			// track() sends all fields currently set, including any events or eVars the calling
			// screen method added.
			mAppMeasurement.track();
			mAppMeasurement.clearVars();
		}
	}
}
