/*
 * Drives mobile check deposit end to end. The flow signs in from the deposits button, accepts
 * terms, enters an amount, photographs both sides, picks an account and submits, and each service
 * answer (success, duplicate, over limit, ineligible or unreadable) leads to its own page.
 * Pictures are handed to CameraFragment.onPictureTaken directly as JPEG bytes. The DeviceCamera
 * shadow gives Camera a single owner and lets a test hold opens back with a latch, so tests can
 * check that the app releases cameras it no longer needs.
 */
package com.lanratro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanratro.R;
import com.lanratro.data.GetLimitsWebCallResults;
import com.lanratro.data.RemoteDepositData;
import com.lanratro.data.WebCallResults;
import com.lanratro.utils.Preferences;
import com.lanratro.utils.RDCWebCallUtils;
import com.lanratro.utils.ResManager;
import com.lanratro.webkit.TDWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

public class DepositTest extends AppTestBase {
	/**
	 * Unseeded, so every jpeg() call is fresh noise; equal pictures arise only from reusing one
	 * byte array.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * A camera as a device has one: one holder at a time, opens that wait while {@code free} is
	 * closed, fixed focus, and one capture at a time, whose picture the test hands over.
	 */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * With a count of 1, every open blocks until the test counts down; reset sets the count to
		 * 0 so that opens go straight through.
		 */
		static CountDownLatch free;
		/**
		 * When true, the next open fails once and clears the flag, so the app's retry succeeds.
		 */
		static boolean busy;
		/**
		 * The camera now open; any open while this is set fails, as with a device that allows one
		 * holder.
		 */
		static Camera holder;
		/**
		 * Every camera opened successfully, in order; copy-on-write because opens may run off the
		 * main thread while the test reads the list.
		 */
		static final List<Camera> opened = new CopyOnWriteArrayList<>();

		@RealObject
		private Camera real;
		private boolean capturing;

		/** A device whose camera another app holds until the first open fails, if busy. */
		static void reset(boolean busyAtFirst) {
			free = new CountDownLatch(0);
			busy = busyAtFirst;
			holder = null;
			opened.clear();
			// Drops camera infos from earlier tests; a test that needs camera 0 adds it again.
			ShadowCamera.clearCameraInfo();
		}

		@Implementation
		protected static Camera open() {
			return open(0);
		}

		@Implementation
		protected static Camera open(int id) {
			try {
				if (free.getCount() > 0) {
					// Blocks the opening thread until the test counts down; the test itself keeps
					// idling the main looper.
					free.await();
				}
			} catch (InterruptedException e) {
				// open() cannot declare InterruptedException, so it is rethrown unchecked.
				throw new RuntimeException(e);
			}
			// The busy check and taking ownership happen under one lock, so two racing opens
			// cannot both succeed.
			synchronized (DeviceCamera.class) {
				if (busy || holder != null) {
					// Only one open fails when the device starts busy.
					busy = false;
					throw new RuntimeException("Fail to connect to camera service");
				}
				// ShadowCamera creates the Camera, and holder marks it owned until that same
				// object is released.
				holder = ShadowCamera.open(id);
				opened.add(holder);
				return holder;
			}
		}

		@Implementation
		protected void release() {
			super.release();
			synchronized (DeviceCamera.class) {
				// Only the current holder's release frees the device; releasing an older camera
				// leaves a newer holder in place.
				if (holder == real) {
					holder = null;
				}
			}
		}

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			// Forces fixed focus on whatever the app sets, as on a camera without autofocus.
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
			super.setParameters(parameters);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// A second capture on the same camera throws. capturing is never cleared and no
			// callback is invoked, so pictures reach the app only through onPictureTaken.
			if (capturing) {
				throw new RuntimeException("takePicture failed");
			}
			capturing = true;
		}
	}

	/** A photograph of a check as the camera gives it: JPEG bytes, different on every call. */
	private static byte[] jpeg() throws Exception {
		// 48 by 24 pixels of random colours, so two calls practically never give equal JPEG bytes.
		BufferedImage image = new BufferedImage(48, 24, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 24; y++) {
				image.setRGB(x, y, RANDOM.nextInt());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private int flipperPage(int id) {
		// Index of the shown child; on the deposits menu the tests expect 0 for the menu, 1 for
		// the terms and 2 for the declined page.
		return ((ViewFlipper) view(id)).getDisplayedChild();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void signInForDeposits(String user) throws Exception {
		start();
		click(R.id.MainMenuMobileDepositsButton);
		// The login web view sits in the deposits menu's container.
		signIn(user, R.id.RDCMenuWebViewLinearLayout);
		settle();
	}

	/** Signs in from the deposit button and accepts the terms that the new session is shown. */
	private void acceptTerms() throws Exception {
		signInForDeposits("alice");
		// A session that has not accepted the terms yet sees page 1.
		assertEquals(1, flipperPage(R.id.RDCMenuViewFlipper));
		TDWebView terms = view(R.id.RDCMenuTermsAndConditionsWebView);
		// Accept is pressed only after the terms text has been loaded into the web view.
		waitUntil(() -> shadowOf(terms).getLastLoadData() != null);
		click(R.id.RDCMenuTermsAndConditionsAcceptButton);
		settle();
		assertTrue(top() instanceof RDCAcceptedTermsAndConditionsFragment);
		// Leaves the test on the amount page, which depositUpToReview requires.
		click(R.id.RDCAcceptedTermsAndConditionsDepositCheckButton);
		settle();
	}

	private void enterAmount(String amount) {
		EditText amountText = view(R.id.CheckAmountAmountEditText);
		// setText runs the field's input filters, so an amount the filter rejects leaves the field
		// unchanged.
		amountText.setText(amount);
		click(R.id.CheckAmountContinueButton);
	}

	private void photograph(byte[] picture) throws Exception {
		assertTrue(top() instanceof CameraFragment);
		// A tips dialog may cover the camera page, so a showing dialog is dismissed first.
		if (dialog() != null && dialog().isShowing()) {
			dialog().dismiss();
		}
		((CameraFragment) top()).onPictureTaken(picture, null);
		idle();
		assertTrue(top() instanceof ReviewCheckFragment);
		// Accepting the picture moves on to the back side or, after the back, to account
		// selection.
		click(R.id.ReviewCheckRightButton);
	}

	/** From the amount page: both sides of the check and the account, up to the review page. */
	private void depositUpToReview(String amount, byte[] front, byte[] back, int account) throws Exception {
		assertTrue(top() instanceof CheckAmountFragment);
		enterAmount(amount);
		photograph(front);
		photograph(back);
		assertTrue(top() instanceof AccountSelectFragment);
		TableLayout accounts = view(R.id.AccountSelectTableLayout);
		// Clicking the row's inner layout selects the account at that index.
		accounts.getChildAt(account).findViewById(R.id.AccountSelectTableRowRelativeLayout).performClick();
		click(R.id.AccountSelectContinueButton);
		assertTrue(top() instanceof ReviewRDCFragment);
	}

	private void submit() throws Exception {
		click(R.id.ReviewRDCDepositCheckButton);
		settle();
	}

	@Test
	public void theMenuShowsTermsToANewSessionAndThenTheDepositsAndDeclinesAnIneligibleCustomer() throws Exception {
		acceptTerms();
		// Back at the menu, a session that has accepted the terms sees page 0 and is not shown the
		// terms again.
		shadowOf(activity).clickMenuItem(R.id.MenuMainMenuItem);
		idle();
		click(R.id.MainMenuMobileDepositsButton);
		settle();
		assertEquals(0, flipperPage(R.id.RDCMenuViewFlipper));

		// Logging off ends the session, so the next visit asks for sign-in again.
		click(R.id.RDCMenuLogOffTextView);
		click(R.id.MainMenuMobileDepositsButton);
		// This second user is not eligible and lands on page 2.
		signIn("bob", R.id.RDCMenuWebViewLinearLayout);
		settle();
		assertEquals(2, flipperPage(R.id.RDCMenuViewFlipper));
		TextView declined = view(R.id.RDCMenuEligibilityDeclinedTextView);
		// The declined text carries link spans; the first one leads to the locations page.
		ClickableSpan[] links = ((Spanned) declined.getText()).getSpans(0, declined.length(), ClickableSpan.class);
		links[0].onClick(declined);
		idle();
		assertTrue(top() instanceof LocationsFragment);
	}

	@Test
	public void aCheckIsDepositedAndConfirmedWithTheServicesTime() throws Exception {
		acceptTerms();
		EditText amountText = view(R.id.CheckAmountAmountEditText);
		amountText.setText("25.10");
		// A third decimal breaks the filter's pattern, so the appended digit is dropped.
		amountText.append("1");
		assertEquals("25.10", amountText.getText().toString());
		depositUpToReview("25.10", jpeg(), jpeg(), 0);
		assertEquals("$25.10", text(R.id.ReviewRDCAmountTextView));
		// Start of the window in which the service's time stamp must fall, with one second of
		// slack allowed below it.
		long before = System.currentTimeMillis();
		submit();
		assertTrue(top() instanceof RDCSuccessfulFragment);
		assertEquals("$25.10", text(R.id.RDCSuccessfulAmountTextView));
		// The time stamp is read from the deposit the app stored at index 0.
		long serviceTime = activity.getRDCDataAtIndex(0).getTimeStamp();
		assertTrue(serviceTime >= before - 1000 && serviceTime <= System.currentTimeMillis());
		assertFalse(text(R.id.RDCSuccessfulDateTimeTextView).isEmpty());
	}

	@Test
	public void anEmptyAmountIsRefused() throws Exception {
		acceptTerms();
		enterAmount("");
		assertTrue(top() instanceof CheckAmountFragment);
		// With nothing entered, the continue button is not clickable and the page stays.
		assertFalse(view(R.id.CheckAmountContinueButton).isClickable());
	}

	@Test
	public void theSameCheckTwiceIsADuplicate() throws Exception {
		acceptTerms();
		// The same front bytes are sent twice, while the back is new each time, and the service
		// calls the second deposit a duplicate.
		byte[] front = jpeg();
		depositUpToReview("40.00", front, jpeg(), 1);
		submit();
		// Another deposit starts again at the amount page in the same session.
		click(R.id.RDCSuccessfulAnotherDepositButton);
		settle();
		depositUpToReview("40.00", front, jpeg(), 1);
		submit();
		assertTrue(top() instanceof RDCErrorDuplicateCheckFragment);
	}

	@Test
	public void anAmountOverTheLimitIsStoppedAtEntryOrByTheService() throws Exception {
		acceptTerms();
		AtomicReference<WebCallResults> result = new AtomicReference<>();
		// Asks the service directly, so the test follows whatever limit the service serves.
		RDCWebCallUtils.getInstance().getCheckLimit(result::set);
		waitUntil(() -> result.get() != null);
		double limit = ((GetLimitsWebCallResults) result.get()).getLimit();

		// One cent over the limit; a limit of 2500 gives "2500.01". Locale.US keeps the point that
		// the amount filter requires.
		enterAmount(String.format(Locale.US, "%.2f", limit + 0.01));
		assertEquals(ResManager.getString(R.string.CHECK_AMOUNT_EXCEEDED_LIMIT_ERROR_MESSAGE),
				((TextView) dialog().findViewById(R.id.CheckAmountLimitPopupTextView)).getText().toString());
		// Choosing a smaller amount closes the popup and keeps the amount page.
		dialog().findViewById(R.id.CheckAmountLimitPopupSmallerAmountButton).performClick();
		idle();
		assertFalse(dialog().isShowing());
		// An amount exactly at the limit passes the check at entry.
		depositUpToReview(String.format(Locale.US, "%.2f", limit), jpeg(), jpeg(), 0);

		// A one-dollar deposit is made outside the app to the first account and succeeds with
		// status 0. After it, the reviewed amount no longer fits and the service refuses the
		// submit.
		RemoteDepositData meanwhile = new RemoteDepositData();
		meanwhile.setAccount(RDCWebCallUtils.getInstance().getAccounts().get(0));
		meanwhile.setAmount(1.0);
		meanwhile.setFrontCheckData(jpeg());
		meanwhile.setBackCheckData(jpeg());
		result.set(null);
		RDCWebCallUtils.getInstance().depositCheck(meanwhile, result::set);
		waitUntil(() -> result.get() != null);
		assertEquals(0, result.get().getStatusCode());

		submit();
		assertTrue(top() instanceof RDCErrorExceedLimitFragment);
	}

	@Test
	public void aCheckForAnAccountThatTakesNoDepositsIsIneligible() throws Exception {
		acceptTerms();
		// Deposits to the account at index 2 are refused as ineligible.
		depositUpToReview("12.00", jpeg(), jpeg(), 2);
		submit();
		assertTrue(top() instanceof RDCErrorIneligibleCheckFragment);
	}

	@Test
	public void anUnreadableCheckIsRetakenTwiceThenRefused() throws Exception {
		acceptTerms();
		// Bytes that are no image, so the service cannot read this front.
		byte[] blurred = "no picture here".getBytes("UTF-8");
		depositUpToReview("15.00", blurred, jpeg(), 0);
		submit();
		// Two retakes are allowed; the third unreadable submit ends on the failure page.
		for (int attempt = 2; attempt <= 3; attempt++) {
			assertTrue(top() instanceof RDCErrorUnreadableCheckFragment);
			click(R.id.RDCErrorUnreadableCheckRetakeButton);
			// A retake photographs both sides again, front first.
			photograph(blurred);
			photograph(jpeg());
			assertTrue(top() instanceof ReviewRDCFragment);
			submit();
		}
		assertTrue(top() instanceof RDCErrorUnreadableCheckFailFragment);
	}

	@Test
	public void cancelAsksFirstAndThenLeavesTheDeposit() throws Exception {
		acceptTerms();
		click(R.id.CheckAmountCancelButton);
		assertEquals(ResManager.getString(R.string.GENERAL_RDC_CANCEL_MESSAGE), shadowOf(dialog()).getMessage());
		// The negative answer keeps the deposit; the positive one leaves for the main menu.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(top() instanceof CheckAmountFragment);
		click(R.id.CheckAmountCancelButton);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(top() instanceof MainMenuFragment);
	}

	@Test
	public void receiptsListTheDepositsNewestFirstAndShowTheCheckImages() throws Exception {
		acceptTerms();
		depositUpToReview("31.00", jpeg(), jpeg(), 0);
		submit();
		click(R.id.RDCSuccessfulAnotherDepositButton);
		settle();
		depositUpToReview("32.00", jpeg(), jpeg(), 1);
		submit();
		shadowOf(activity).clickMenuItem(R.id.MenuMainMenuItem);
		idle();
		click(R.id.MainMenuMobileDepositsButton);
		settle();
		click(R.id.RDCMenuDepositReceiptsButton);
		settle();
		assertTrue(top() instanceof RDCMobileDepositReceiptFragment);
		TableLayout rows = view(R.id.RDCMobileDepositReceiptsTableLayout);
		// Row 0 holds the newest deposit.
		View newest = rows.getChildAt(0);
		assertEquals("$32.00", ((TextView) newest.findViewById(R.id.RDCMobileDepositReceiptsTableRowAmountTextView)).getText().toString());
		assertEquals("$31.00", ((TextView) rows.getChildAt(1).findViewById(R.id.RDCMobileDepositReceiptsTableRowAmountTextView)).getText().toString());
		assertEquals(View.VISIBLE, newest.findViewById(R.id.RDCMobileDepositReceiptsTableRowHeaderLinearLayout).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.RDCMobileDepositReceiptsTableRowHeaderLinearLayout).getVisibility());
		// With two rows, the count text begins "2 checks".
		assertTrue(text(R.id.RDCMobileDepositReceiptsCheckCountTextView).startsWith(rows.getChildCount() + " checks"));

		newest.findViewById(R.id.RDCMobileDepositReceiptsTableRowRelativeLayout).performClick();
		idle();
		// Opening a receipt starts a background call, so the test settles before reading it.
		settle();
		assertTrue(top() instanceof RDCMobileDepositSingleReceiptFragment);
		assertEquals("$32.00", text(R.id.RDCMobileDepositSingleReceiptAmountTextView));
		assertNotNull(((ImageView) view(R.id.RDCMobileDepositSingleReceiptImageView)).getDrawable());

		// A null receipt is ignored: the page stays and no progress dialog is left counted.
		activity.addRDCMobileDepositSingleReceipt(null);
		idle();
		assertTrue(top() instanceof RDCMobileDepositSingleReceiptFragment);
		assertEquals(0, activity.mProgressDialogCounter);
	}

	private CameraPreview preview() {
		View camera = view(R.id.CameraTopRelativeLayout);
		// The preview is the view at the camera layout's id plus one; it counts only once it is
		// visible.
		View preview = camera.findViewById(camera.getId() + 1);
		return preview instanceof CameraPreview && preview.getVisibility() == View.VISIBLE ? (CameraPreview) preview : null;
	}

	private void cameraPageOpened() throws Exception {
		if (dialog() != null && dialog().isShowing()) {
			dialog().dismiss();
		}
		// Ready once a visible preview exists and no background call is counted.
		waitUntil(() -> preview() != null && activity.mProgressDialogCounter == 0);
	}

	/** Lets the pager scroll to the page it moved to and draws it, which tells the pages that moved. */
	private void turnPage() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = activity.getWindow().getDecorView();
		// Drawing needs a bitmap the size of the window's root view.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		idle();
	}

	private static boolean released(Camera camera) {
		// The shadow's released flag is set by release().
		return ((ShadowCamera) Shadow.extract(camera)).isReleased();
	}

	@Test
	@Config(shadows = DeviceCamera.class)
	public void aCameraThatAnotherAppHoldsIsOpenedOnTheRetry() throws Exception {
		// Starting busy makes the first open fail, so a single opened camera shows the app retried
		// exactly once.
		DeviceCamera.reset(true);
		// reset cleared camera infos, so camera 0 is registered here.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		acceptTerms();
		enterAmount("20.00");
		cameraPageOpened();
		assertEquals(1, DeviceCamera.opened.size());
	}

	@Test
	@Config(shadows = DeviceCamera.class)
	public void aCameraStillOpeningWhenThePageIsPausedOrLeftIsLetGoAndTakesOnePictureAtATime() throws Exception {
		DeviceCamera.reset(false);
		acceptTerms();
		// From here every open waits until the latch is counted down.
		DeviceCamera.free = new CountDownLatch(1);
		enterAmount("20.00");
		turnPage();
		CameraFragment page = (CameraFragment) top();
		// The page is paused while its open is still blocked.
		controller.pause();
		DeviceCamera.free.countDown();
		// The open that finishes after the pause must be released by the app.
		waitUntil(() -> DeviceCamera.opened.size() == 1 && released(DeviceCamera.opened.get(0)));
		// Resuming opens a second camera.
		controller.resume();
		cameraPageOpened();

		// A picture moves the page on to review.
		page.onPictureTaken(jpeg(), null);
		turnPage();
		// The third open, made when going back to the camera page, will block.
		DeviceCamera.free = new CountDownLatch(1);
		activity.goBackOneFragment();
		turnPage();
		assertTrue(top() == page);
		// A picture is taken while that open is still blocked.
		page.onPictureTaken(jpeg(), null);
		turnPage();
		assertTrue(top() instanceof ReviewCheckFragment);
		DeviceCamera.free.countDown();
		// The third camera opens after the page was left and must be released too.
		waitUntil(() -> DeviceCamera.opened.size() == 3 && released(DeviceCamera.opened.get(2)));
		// Going back once more opens a fourth camera without waiting.
		activity.goBackOneFragment();
		turnPage();
		cameraPageOpened();

		// Pressing the view at offset 5 twice must not make a second takePicture call throw, which
		// DeviceCamera would do.
		View shutter = view(R.id.CameraTopRelativeLayout).findViewById(R.id.CameraTopRelativeLayout + 5);
		shutter.performClick();
		shutter.performClick();
		page.onPictureTaken(jpeg(), null);
		idle();
		assertTrue(top() instanceof ReviewCheckFragment);
	}

	@Test
	@Config(qualifiers = "w200dp-h200dp")
	public void thePreviewLaysOutWhenNoPreviewSizeFitsAndMeasuresWithoutACamera() {
		// Built on the application context with the default camera shadow; the qualifier gives a
		// 200 dp square screen.
		CameraPreview preview = new CameraPreview(RuntimeEnvironment.getApplication());
		preview.setCamera(Camera.open());
		int side = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
		preview.measure(side, side);
		preview.layout(0, 0, 100, 100);
		// The child fills the full 100 px height even though no preview size fits.
		assertEquals(100, preview.getChildAt(0).getHeight());

		// Without a camera, measuring still gives the exact 100 px width asked for.
		preview.setCamera(null);
		preview.requestLayout();
		preview.measure(side, side);
		assertEquals(100, preview.getMeasuredWidth());
	}

	@Test
	public void cameraTipsShowOnFirstUseOfEachSideAndSettingsAreKept() throws Exception {
		// Flash is declared so that the flash choices can be used.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		acceptTerms();
		enterAmount("20.00");
		idle();
		// Front tips show on the first use of the camera page and are recorded as viewed.
		assertEquals(ResManager.getString(R.string.CAMERA_TIPS_FRONT_HEADER), shadowOf(dialog()).getTitle());
		assertTrue(Preferences.getInstance().getIsCheckFrontTipsViewed());
		dialog().dismiss();

		View camera = view(R.id.CameraTopRelativeLayout);
		// The view at offset 8 is added later, so the test waits for it before clicking.
		waitUntil(() -> camera.findViewById(camera.getId() + 8) != null);
		camera.findViewById(camera.getId() + 8).performClick();
		idle();
		view(R.id.SettingsBubbleGridTextView).performClick();
		idle();
		assertTrue(Preferences.getInstance().getIsCheckGridOn());
		// Turning the grid on is saved and shows the view at offset 2.
		assertEquals(View.VISIBLE, camera.findViewById(camera.getId() + 2).getVisibility());

		camera.findViewById(camera.getId() + 10).performClick();
		idle();
		view(R.id.FlashBubbleOffTextView).performClick();
		idle();
		// Choosing Off saves flash off and clears auto.
		assertTrue(Preferences.getInstance().getIsCheckFlashOff());
		assertFalse(Preferences.getInstance().getIsCheckFlashAuto());

		((CameraFragment) top()).onPictureTaken(jpeg(), null);
		idle();
		click(R.id.ReviewCheckRightButton);
		// The back side shows its own tips the first time it is photographed.
		assertEquals(ResManager.getString(R.string.CAMERA_TIPS_BACK_HEADER), shadowOf(dialog()).getTitle());
		assertTrue(Preferences.getInstance().getIsCheckBackTipsViewed());
	}
}
