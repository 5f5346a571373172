/*
 * Drives the camera screen used to photograph one side of a check. It opens a device camera on a
 * background AsyncTask and sets its flash, focus, picture size and JPEG format. It then wraps the
 * camera in a CameraPreview and builds the shutter, cancel, flash, settings, tips and other-side
 * controls in code inside one RelativeLayout. Captured JPEG bytes go into the RemoteDepositData
 * that MainActivity holds at mDataIndex, and MainActivity then shows the review screen for that
 * side. The camera is shared with MainActivity through setCamera, released on pause or when the
 * fragment leaves the top of the stack, and reopened on resume or on return to the top;
 * mCameraIsOpenOrOpening and mAsyncTask keep the opens from overlapping. Controls are rebuilt from
 * nothing, removeUIElementsFromScreen then addUIElementsToScreen, whenever a camera arrives for
 * the top fragment or the configuration changes.
 */
package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.app.callback.RDCCompleteListener;
import com.lanratro.data.RemoteDepositData;
import com.lanratro.utils.InternetChecker;
import com.lanratro.utils.Omniture;
import com.lanratro.utils.Preferences;
import com.lanratro.utils.ResManager;

import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own PictureCallback, so every takePicture call here delivers its JPEG to
 * onPictureTaken below. The page-change callbacks (onFragmentMoving, onFragmentMovedToTop,
 * onFragmentMovedOffTop) open and close the camera as the fragment stack changes, and
 * rDCProcessFinished locks the controls once the deposit is done.
 */
public class CameraFragment extends TDFragment implements OnViewPageChangeListener, RDCCompleteListener, PictureCallback
{
	/**
	 * Edge of the screen that holds the shutter strip, produced by determineOrientation and read
	 * by every layout switch below; each of those switches treats an unknown value the same way as
	 * CONTROLS_BOTTOM.
	 */
	private static final int CONTROLS_BOTTOM = 3;
	private static final int CONTROLS_LEFT = 2;
	private static final int CONTROLS_RIGHT = 0;
	private static final int CONTROLS_TOP = 1;
	/**
	 * Argument keys read once in onCreate. A missing data index becomes -1, and with a negative
	 * index no picture is stored, no thumbnail is built and no completion check is made.
	 */
	public static final String DATA_INDEX_KEY = "com.lanratro.app.CameraFragment.DataIndex";
	public static final String FROM_ERROR = "com.lanratro.app.CameraFragment.fromError";
	public static final String IS_REVIEW = "com.lanratro.app.CameraFragment.isReview";
	/**
	 * A missing side argument means front. The analytics and tips branches send any value other
	 * than back down their front path, while the label and picture storage act only on exactly 0
	 * or 1.
	 */
	public static final int SIDE_OF_CHECK_BACK = 0;
	public static final int SIDE_OF_CHECK_FRONT = 1;
	public static final String SIDE_OF_CHECK_KEY = "com.lanratro.app.CameraFragment.SideOfCheck";
	
	/**
	 * The latest camera-open task. It is nulled when its result is delivered, and cancelled by a
	 * newer open, by onPause or by onFragmentMovedOffTop.
	 */
	private AsyncTask<Void, Void, Camera> mAsyncTask;
	protected Camera mCamera;
	/**
	 * Set when an open is scheduled and kept while the camera is held. It is cleared by onPause,
	 * by onFragmentMovedOffTop, or when the deferred open finds another fragment on top. While it
	 * is true, onResume and onFragmentMovedToTop queue no second open.
	 */
	protected boolean mCameraIsOpenOrOpening;
	private CameraPreview mCameraPreview;
	private Button mCancelButton;
	/**
	 * One of the CONTROLS_ values. It starts at 0 (CONTROLS_RIGHT) until onActivityCreated or
	 * onConfigurationChanged computes it.
	 */
	private int mControlsLocation;
	protected int mDataIndex;
	/**
	 * Flash choice flags, loaded from preferences and rewritten as a set by the flash bubble
	 * listener. returnFromOpenAsyncTask and the button drawables each check them in their own
	 * fixed order.
	 */
	protected boolean mFlashAuto;
	protected View mFlashBubble;
	protected View mFlashBubbleArrow;
	protected ImageView mFlashButton;
	protected boolean mFlashOff;
	protected boolean mFlashOn;
	protected boolean mFromErrorMessage;
	protected ImageView mGridImageView;
	/**
	 * Filled from FEATURE_CAMERA_FLASH in returnFromOpenAsyncTask before the controls are built.
	 * While it is false, no flash mode is applied and the flash button gets no click handler.
	 */
	private boolean mHasFlash;
	private boolean mIsReview;
	protected TextView mLabelTextView;
	private ImageButton mOtherSideButton;
	private RelativeLayout mParentLayout;
	/**
	 * Shared preference store; when it is null, the defaults set in onActivityCreated stay and no
	 * choice is saved.
	 */
	protected Preferences mPreferences;
	protected View mSettingsBubble;
	protected View mSettingsBubbleArrow;
	protected ImageView mSettingsButton;
	protected boolean mShowGrid;
	private int mSideOfCheck;
	protected boolean mTakePictureAnywhere;
	private ImageButton mTakePictureButton;
	protected AlertDialog mTipsDialog;
	
	/**
	 * The instance is retained across activity recreation, so once this goes false the photograph
	 * page is reported once per fragment instance, not on every onActivityCreated.
	 */
	private boolean mTrackPage = true;
	
	/**
	 * Reads the arguments into fields and asks for the instance to be retained; nothing here
	 * touches views or the camera.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// getArguments is null when the fragment was made without arguments; an empty Bundle makes
		// each read below return its default.
		Bundle arguments = this.getArguments();
		
		if(arguments == null)
		{
			arguments = new Bundle();
		}
		
		mDataIndex = arguments.getInt(DATA_INDEX_KEY, -1);
		mSideOfCheck = arguments.getInt(SIDE_OF_CHECK_KEY, SIDE_OF_CHECK_FRONT);
		mIsReview = arguments.getBoolean(IS_REVIEW, false);
		mFromErrorMessage = arguments.getBoolean(FROM_ERROR);
		
		// With the instance retained, mCamera, mAsyncTask, mTrackPage and the flags outlive the
		// recreation of the activity.
		setRetainInstance(true);
		
		mHasFlash = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated without a parent; all dynamic controls are later added into its
		// CameraTopRelativeLayout, not into this root directly.
		View rootView = inflater.inflate(R.layout.camera, null);
		
		return rootView;
	}
	
	/**
	 * Finds the container for the controls, picks the controls edge, loads the user's camera
	 * settings, reports the page view once, and defers the first-time tips dialog until the UI is
	 * idle.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// mParentLayout is reset first, so a view without a RelativeLayout at
		// CameraTopRelativeLayout leaves it null; addUIElementsToScreen and
		// removeUIElementsFromScreen then do nothing.
		mParentLayout = null;
		
		View topView = getView();
		
		if(topView != null)
		{
			View relativeLayout = topView.findViewById(R.id.CameraTopRelativeLayout);
			
			if(relativeLayout instanceof RelativeLayout)
			{
				mParentLayout = (RelativeLayout)relativeLayout;
			}
		}
		
		Activity activity = getActivity();
		
		if(activity != null)
		{
			Resources resources = activity.getResources();
			
			if(resources != null)
			{
				Configuration configuration = resources.getConfiguration();
				
				if(configuration != null)
				{
					// The controls edge is updated only when the activity, resources and
					// configuration are all present; otherwise the previous value stays.
					mControlsLocation = determineOrientation(configuration);
				}
			}
		}
		
		// These are set to the defaults and then are set to the user defined values
		mPreferences = Preferences.getInstance();
		// With no Preferences instance these defaults hold: grid hidden, flash auto, tap-anywhere
		// off.
		mShowGrid = false;
		mFlashAuto = true;
		mFlashOff = false;
		mFlashOn = false;
		mTakePictureAnywhere = false;
		if(mPreferences != null)
		{
			mShowGrid = mPreferences.getIsCheckGridOn();
			mFlashAuto = mPreferences.getIsCheckFlashAuto();
			mFlashOff = mPreferences.getIsCheckFlashOff();
			mFlashOn = mPreferences.getIsCheckFlashOn();
			mTakePictureAnywhere = mPreferences.getIsCheckTapAnywhereOn();
		}
		
		// Track once that the user sees this camera page for analytics
		if(mTrackPage)
		{
			// The flag is cleared before reporting, so a later onActivityCreated on the retained
			// instance skips this block.
			mTrackPage = false;
		
			Omniture omniture = Omniture.getInstance();
			
			if(omniture != null)
			{
				// Retake pages (mIsReview) and first-time pages are reported separately, each
				// split by side.
				if(mIsReview)
				{
					if(mSideOfCheck == SIDE_OF_CHECK_BACK)
					{
						omniture.onRDCPhotographBackRetakePage();
					}
					else
					{
						omniture.onRDCPhotographFrontRetakePage();
					}
				}
				else
				{
					if(mSideOfCheck == SIDE_OF_CHECK_BACK)
					{
						omniture.onRDCPhotographBackPage();
					}
					else
					{
						omniture.onRDCPhotographFrontPage();
					}
				}
			}
		}
		
		// An IdleHandler that returns false runs once after the message queue drains and is then
		// removed. Each side's tips dialog appears only while its viewed flag is unset, and
		// addTipsPopup sets that flag once the dialog is shown.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
		{
			@Override
			public boolean queueIdle()
			{
				// the UI has settled down by the time we are here, so we can show a dialog if we need to
				// Show the tips popup until the user has seen it for this side of the check
				if(mPreferences != null)
				{
					if(mSideOfCheck == SIDE_OF_CHECK_BACK)
					{
						if(!mPreferences.getIsCheckBackTipsViewed())
						{
							addTipsPopup();
						}
					}
					else if(mSideOfCheck == SIDE_OF_CHECK_FRONT)
					{
						if(!mPreferences.getIsCheckFrontTipsViewed())
						{
							addTipsPopup();
						}
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * Schedules a camera open for the next idle moment when no camera is held and none is opening;
	 * the open itself is done by openCameraOffOfUIThread.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		// If we are resuming this activity and we don't have a camera, and we are not opening one then lets
		// open one up
		if(mCamera == null && mCameraIsOpenOrOpening == false)
		{
			// The flag is set before deferring, so a second onResume before the idle handler runs
			// schedules nothing more.
			mCameraIsOpenOrOpening = true;
			
			Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
			{
				@Override
				public boolean queueIdle()
				{
					// We need this fragment to be on top in order for this to work.
					// In some cases we have been asked to open the camera when the camera fragment is not in front
					Activity activity = getActivity();
					
					if(activity instanceof MainActivity)
					{
						// Only the top fragment opens the camera. Otherwise the flag is cleared,
						// so that onFragmentMovedToTop can open it later.
						Fragment topFragment = ((MainActivity)activity).getTopFragment();
						
						if(topFragment == CameraFragment.this)
						{
							// tryAgain is true here, which allows one release-and-retry if the
							// first Camera.open throws.
							openCameraOffOfUIThread(true);
						}
						else
						{
							mCameraIsOpenOrOpening = false;
						}
					}
					else
					{
						mCameraIsOpenOrOpening = false;
					}
					return false;
				}
			});
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The edge is recomputed from the new configuration before the rebuild, because every
		// initialize method reads mControlsLocation. removeAllViews also takes out the preview,
		// and addUIElementsToScreen puts mCameraPreview back when it is not null.
		mControlsLocation = determineOrientation(newConfig);
		
		// When the orientation changes we need to remove all of the UI elements and add them back with new properties
		removeUIElementsFromScreen();
		
		addUIElementsToScreen();
	}
	
	/**
	 * Gives up the camera when the fragment pauses: the preview is hidden and dropped, the camera
	 * is released and cleared from MainActivity, and any open still in progress is cancelled.
	 */
	@Override
	public void onPause()
	{
		// The preview is hidden, given a null camera and dropped before the camera is released;
		// the next successful open builds a new one.
		if(mCameraPreview != null)
		{
			mCameraPreview.setVisibility(View.GONE);
			mCameraPreview.setCamera(null);
			mCameraPreview = null;
		}
		
		if(mCamera != null)
		{
			mCamera.release();
			mCamera = null;
			
			// Clearing MainActivity's reference means tryCameraOpenAgain will not find this
			// released camera and call release on it again.
			if(getActivity() instanceof MainActivity)
			{
				((MainActivity)getActivity()).setCamera(null);
			}
		}
		
		// An open still running is cancelled; its onCancelled releases the camera it gets.
		if(mAsyncTask != null)
		{
			mAsyncTask.cancel(false);
			mAsyncTask = null;
		}
		
		// Cleared last so that the next onResume schedules a fresh open.
		mCameraIsOpenOrOpening = false;
		
		super.onPause();
	}
	
	/**
	 * Runs while a page transition is under way: the preview is hidden, and on API 11 and later,
	 * where getActionBar exists, the action bar is shown again; onFragmentMovedToTop hides it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onFragmentMoving()
	{
		if(mCameraPreview != null)
		{
			mCameraPreview.setVisibility(View.GONE);
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			Activity activity = getActivity();
			
			if(activity != null)
			{
				ActionBar actionBar = activity.getActionBar();
				
				if(actionBar != null)
				{
					actionBar.show();
				}
			}
		}
	}
	
	@Override
	public void onFragmentMovedOffTop()
	{
		// Release happens on a background task in closeCameraOffOfUIThread, while mCamera is
		// cleared at once, so the next move to the top opens a new camera rather than reuse this
		// one.
		if(mCamera != null)
		{
			mCameraIsOpenOrOpening = false;
			closeCameraOffOfUIThread(mCamera);
			mCamera = null;
		}
		
		// An open still running is cancelled and its progress taken down, as
		// returnFromOpenAsyncTask would; returning to the top opens a fresh camera.
		if(mAsyncTask != null)
		{
			mAsyncTask.cancel(false);
			mAsyncTask = null;
			mCameraIsOpenOrOpening = false;
			
			if(getActivity() instanceof MainActivity)
			{
				((MainActivity)getActivity()).removeDialogCounter(true);
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onFragmentMovedToTop()
	{
		// With no camera and no open in progress, a new open starts; otherwise the current
		// preview, hidden by onFragmentMoving, is made visible again.
		if(mCamera == null && mCameraIsOpenOrOpening == false)
		{
			mCameraIsOpenOrOpening = true;
			openCameraOffOfUIThread(true);
		}
		else if(mCameraPreview != null)
		{
			mCameraPreview.setVisibility(View.VISIBLE);
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			Activity activity = getActivity();
			
			if(activity != null)
			{
				ActionBar actionBar = activity.getActionBar();
				
				if(actionBar != null)
				{
					actionBar.hide();
				}
			}
		}
	}

	/**
	 * Selection alone needs no work; camera handling follows onFragmentMovedToTop and
	 * onFragmentMovedOffTop.
	 */
	@Override
	public void onFragmentSelected()
	{
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		// The camera stops its preview after a capture, so the preview is restarted first to keep
		// the viewfinder live while MainActivity decides what to show next.
		if(mCamera != null)
		{
			mCamera.startPreview();
		}
		
		if(getActivity() instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity)getActivity();
		
			// A negative index, such as the -1 default, drops the picture without storing or
			// navigating.
			if(mDataIndex >= 0)
			{
				RemoteDepositData remoteDepositData = mainActivity.getRDCDataAtIndex(mDataIndex);
				
				// Null or empty data, or no deposit, stores nothing and does not navigate. Without
				// a valid index the picture is dropped as well.
				if(remoteDepositData != null && data != null && data.length > 0)
				{
					// The bytes are stored for the side this fragment was opened for, then
					// MainActivity shows that side's review screen, with the review and error
					// flags passed through.
					if(mSideOfCheck == SIDE_OF_CHECK_FRONT)
					{
						remoteDepositData.setFrontCheckData(data);
						mainActivity.addReviewFrontPicture(mDataIndex, mIsReview, mFromErrorMessage);
					}
					else if(mSideOfCheck == SIDE_OF_CHECK_BACK)
					{
						remoteDepositData.setBackCheckData(data);
						mainActivity.addReviewBackPicture(mDataIndex, mIsReview, mFromErrorMessage);
					}
				}
			}
		}
	}
	
	/**
	 * Shows the tips dialog for the current side, with the name literal inside the body made into
	 * a link to the locations screen. The tips page is reported first in every case. No dialog
	 * appears, and the viewed flag stays unset, when there is no activity or Preferences, the
	 * title or body is empty, or the body does not contain the name. Called on the first idle pass
	 * and from the tips button.
	 */
	protected void addTipsPopup()
	{
		Omniture omniture = Omniture.getInstance();
		
		if(omniture != null)
		{
			if(mSideOfCheck == SIDE_OF_CHECK_BACK)
			{
				omniture.onRDCTipsBackPage();
			}
			else
			{
				omniture.onRDCTipsFrontPage();
			}
		}
	
		// Final so the link's click handler can use the activity for the connection check and for
		// navigation.
		final Activity activity = getActivity();
		
		if(activity != null && mPreferences != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setCancelable(true);
			
			// Front text is the default; only the back side replaces it, so any other side value
			// gets the front tips.
			String body = ResManager.getString(R.string.CAMERA_TIPS_FRONT_BODY);
			String title = ResManager.getString(R.string.CAMERA_TIPS_FRONT_HEADER);
			
			if(mSideOfCheck == SIDE_OF_CHECK_BACK)
			{
				body = ResManager.getString(R.string.CAMERA_TIPS_BACK_BODY);
				title = ResManager.getString(R.string.CAMERA_TIPS_BACK_HEADER);
			}
			
			if(body != null && body.length() != 0
			&& title != null && title.length() != 0)
			{
				String lowerName = "north lender";
				// The search uses a Locale.US lowercase copy, so the name is found in any letter
				// case; the offsets found in the copy are then used as span bounds on the original
				// body.
				String lowerBody = body.toLowerCase(Locale.US);
				
				int index = lowerBody.indexOf(lowerName);
				
				if(index >= 0)
				{
					// Link the second occurrence of the name if there is one, otherwise the first
					if(index + 1 < lowerBody.length())
					{
						// Links the second occurrence when there is one. Example: with the name at
						// offsets 12 and 80, searching from 13 finds 80, and the span covers 80 up
						// to 80 plus the name's length; with a single occurrence this returns -1
						// and 12 stays.
						int lastIndex = lowerBody.indexOf(lowerName, index + 1);
						
						if(lastIndex >= 0)
						{
							index = lastIndex;
						}
					}
					
					Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
					Spannable spannableString = spannableFactory.newSpannable(body);
					
					if(spannableString != null)
					{
						// Tapping the link reports it, closes the dialog, and opens the locations
						// fragment only when InternetChecker reports a connection; offline, the
						// dialog just closes.
						ClickableSpan clickableSpan = new ClickableSpan()
						{
							@Override
							public void onClick(View view)
							{
								Omniture omniture = Omniture.getInstance();
								
								if(omniture != null)
								{
									if(mSideOfCheck == SIDE_OF_CHECK_BACK)
									{
										omniture.onRDCTipsBackPageLocationsLink();
									}
									else
									{
										omniture.onRDCTipsFrontPageLocationsLink();
									}
								}
								
								if(mTipsDialog != null)
								{
									mTipsDialog.dismiss();
									mTipsDialog = null;
								}
								
								if(InternetChecker.isOnline(activity))
								{
									if(activity instanceof MainActivity)
				        			{
				            			MainActivity mainActivity = (MainActivity) activity;
				            			
				        				mainActivity.addLocationsFragment();
				        			}
								}
							}
						};
						// SPAN_INCLUSIVE_EXCLUSIVE covers the name's characters from index up to,
						// but not including, index plus its length.
						spannableString.setSpan(clickableSpan, index, index + lowerName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						
						builder.setTitle(title);
						// A custom TextView replaces setMessage so the ClickableSpan text can have
						// its own padding, colors and size: 10 dp padding on each side, black on
						// white, 18 sp.
						TextView message = new TextView(activity);
						message.setPadding((int)convertDPtoPX(10), (int)convertDPtoPX(10), (int)convertDPtoPX(10), (int)convertDPtoPX(10));
						message.setBackgroundColor(Color.WHITE);
						message.setText(spannableString);
						// Without LinkMovementMethod, taps on a plain TextView never reach the
						// ClickableSpan.
						message.setMovementMethod(LinkMovementMethod.getInstance());
						message.setTextColor(Color.BLACK);
						message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						builder.setView(message);
						builder.setIcon(R.drawable.tips);
						// The close button dismisses and forgets the dialog, as the link does, so
						// mTipsDialog is null once the dialog is gone by either path.
						builder.setPositiveButton(R.string.CAMERA_CLOSE, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								mTipsDialog = null;
							}
						});
						// Kept in a field because the link's handler, created before the dialog
						// exists, needs it to dismiss.
						mTipsDialog = builder.create();
						mTipsDialog.show();
						
						// Only mark the tips as viewed once the dialog has been shown
						if(mSideOfCheck == SIDE_OF_CHECK_FRONT)
						{
							mPreferences.setIsCheckFrontTipsViewed(true);
						}
						else if(mSideOfCheck == SIDE_OF_CHECK_BACK)
						{
							mPreferences.setIsCheckBackTipsViewed(true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs on the UI thread from onPostExecute with the opened camera or null. It takes down the
	 * loading progress, hands the camera to MainActivity, and when the camera and the view are
	 * present, configures the camera, swaps in a new CameraPreview, and shows the controls only
	 * when this fragment is on top. A null camera still clears mAsyncTask and the progress and
	 * stores null in MainActivity.
	 */
	@SuppressLint("NewApi")
	protected void returnFromOpenAsyncTask(Camera camera)
	{
		mAsyncTask = null;
		
		// If we are returning from the async task, this method will be called, and the dialog should go away
		Activity activity = getActivity();
		
		if(activity instanceof MainActivity)
		{
			((MainActivity)activity).removeDialogCounter(true);
		}
		
		// The camera is stored both here and in MainActivity; onPause and closeCameraOffOfUIThread
		// clear both.
		mCamera = camera;
		
		if(getActivity() instanceof MainActivity)
		{
			((MainActivity)getActivity()).setCamera(camera);
		}
		
		// The rest runs only with a camera in hand; with null, the old controls stay as they were.
		if(mCamera != null)
		{
			// Turn off face detection where the API supports it
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				try
				{
					mCamera.stopFaceDetection();
				}
				catch(Exception exception)
				{
					// A failure to stop face detection is ignored
				}
			}
			
			View view = getView();
			
			if(view != null)
			{
				Context context = view.getContext();
				
				if(context != null)
				{
					// Set the flash, focus, size and format the device allows
					Parameters parameters = null;
					
					// Any exception from getParameters leaves parameters null. That skips every
					// setting below and setParameters, but the preview is still built.
					try
					{
						parameters = mCamera.getParameters();
					}
					catch(Exception exception)
					{
						
					}
					
					if(parameters != null)
					{
						// First Lets see if there is a flash
						PackageManager packageManager = context.getPackageManager();
						
						if(packageManager != null)
						{
							// Flash support is a device feature check, not a query of this
							// camera's parameters.
							mHasFlash = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
						}
						
						// Checked in this order: off, then on, then auto; with all three flags
						// false the driver's flash mode is left unchanged.
						if(mHasFlash)
						{
							if(mFlashOff)
							{
								parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
							}
							else if(mFlashOn)
							{
								parameters.setFlashMode(Parameters.FLASH_MODE_ON);
							}
							else if(mFlashAuto)
							{
								parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
							}
						}
						
						// The first supported mode of EDOF, macro and auto is used; takePicture
						// reads the mode back to decide whether to autofocus first.
						List<String> focusModes = parameters.getSupportedFocusModes();
						if(focusModes != null)
						{
							if(focusModes.contains(Parameters.FOCUS_MODE_EDOF))
							{
								parameters.setFocusMode(Parameters.FOCUS_MODE_EDOF);
							}
							else if(focusModes.contains(Parameters.FOCUS_MODE_MACRO))
							{
								parameters.setFocusMode(Parameters.FOCUS_MODE_MACRO);
							}
							else if(focusModes.contains(Parameters.FOCUS_MODE_AUTO))
							{
								parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
							}
						}
						
						// Null until some supported size qualifies; in that case the driver's
						// default picture size stays.
						Size pictureSize = null;
						
						// Pick the smallest size whose long side is at least 1600, preferring the larger short side on ties
						int currentLarge = Integer.MAX_VALUE;
						// Example: for sizes 2048x1536, 1600x1200, 1600x900 and 1280x720, 2048
						// qualifies first; 1600x1200 replaces it because 1600 is smaller; 1600x900
						// ties on 1600 but 900 is below 1200; 1280 is under 1600. The chosen size
						// is 1600x1200.
						int currentSmall = 0;
						List<Size> supportedSizes = parameters.getSupportedPictureSizes();
						for(Size size : supportedSizes)
						{
							if(size != null)
							{
								int largeSide = size.width;
								int smallSide = size.height;
								
								// Sizes are compared by their long and short sides, so a
								// portrait-shaped entry such as 1200x1600 is judged the same as
								// 1600x1200.
								if(largeSide < smallSide)
								{
									int temp = largeSide;
									largeSide = smallSide;
									smallSide = temp;
								}
								
								// A size qualifies when its long side is no larger than the
								// current best and at least 1600; a strictly smaller long side
								// replaces the best outright.
								if(largeSide <= currentLarge
								&& largeSide >= 1600)
								{
									// On an equal long side the larger short side wins, and
									// because of >=, a later size with the same short side also
									// replaces the earlier one.
									if(largeSide == currentLarge)
									{
										if(smallSide >= currentSmall)
										{
											pictureSize = size;
											currentLarge = largeSide;
											currentSmall = smallSide;
										}
									}
									else
									{
										pictureSize = size;
										currentLarge = largeSide;
										currentSmall = smallSide;
									}
								}
							}
						}
						
						// The original width and height are passed, not the swapped sides.
						if(pictureSize != null)
						{
							parameters.setPictureSize(pictureSize.width, pictureSize.height);
						}
						
						// JPEG is set when the format list is null, unreadable, or contains JPEG;
						// a list without JPEG leaves the driver's format.
						List<Integer> supportedFormats = null;
						
						try
						{
							supportedFormats = parameters.getSupportedPictureFormats();
						}
						catch(Exception exception)
						{
							// Fall back to JPEG below
						}
						
						// An exception from getSupportedPictureFormats leaves the list null, so
						// this branch also covers that failure.
						if(supportedFormats == null)
						{
							parameters.setPictureFormat(ImageFormat.JPEG);
						}
						else
						{
							for(Integer pictureFormat : supportedFormats)
							{
								if(pictureFormat != null)
								{
									if(pictureFormat == ImageFormat.JPEG)
									{
										parameters.setPictureFormat(ImageFormat.JPEG);
									}
								}
							}
						}
						
						// JPEG quality is fixed at 30 whatever format ended up set.
						parameters.setJpegQuality(30);
					}
					
					// The old preview and controls leave the layout before the new preview is
					// made, so no view from the previous camera stays on screen.
					removeUIElementsFromScreen();
			        
			        // The parameters are applied before the new preview receives the camera.
			        if(parameters != null)
			        {
			        	mCamera.setParameters(parameters);
			        }
			        
			        // A new preview is built for each camera handed over; addUIElementsToScreen
			        // adds it as the first child.
			        mCameraPreview = new CameraPreview(context);
			        mCameraPreview.setCamera(mCamera);
			        
			        // The preview and controls are added only when this fragment is on top of
			        // MainActivity's stack.
			        if(activity instanceof MainActivity)
			        {
		    			// Only want to show the UI if this is the top fragment
		    			if(((MainActivity)activity).getTopFragment() == this)
		    			{
		    				// Now that we are back lets add all of the UI elements
		    				addUIElementsToScreen();
		    			}
			        }
				}
			}
		}
	}
	
	/**
	 * Starts a capture for the shutter button or a tap anywhere, after reporting it. Nothing
	 * happens without MainActivity, with a negative index or with no camera; a deposit marked
	 * complete also blocks capture, while a missing deposit does not. Macro and auto focus modes
	 * autofocus first; EDOF, a null or other mode, or unreadable parameters capture at once.
	 */
	protected void takePicture()
	{
		if(getActivity() instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity)getActivity();
		
			if(mDataIndex >= 0)
			{
				RemoteDepositData remoteDepositData = mainActivity.getRDCDataAtIndex(mDataIndex);
				
				// No new picture once this deposit is complete
				if(remoteDepositData == null || remoteDepositData.getIsComplete() == false)
				{
					// The take-picture tap is reported separately for retake and first-time pages,
					// each split by side.
					Omniture omniture = Omniture.getInstance();
					
					if(omniture != null)
					{
						if(mIsReview)
						{
							if(mSideOfCheck == SIDE_OF_CHECK_BACK)
							{
								omniture.onRDCPhotographBackRetakePageTakePictureLink();
							}
							else
							{
								omniture.onRDCPhotographFrontRetakePageTakePictureLink();
							}
						}
						else
						{
							if(mSideOfCheck == SIDE_OF_CHECK_BACK)
							{
								omniture.onRDCPhotographBackPageTakePictureLink();
							}
							else
							{
								omniture.onRDCPhotographFrontPageTakePictureLink();
							}
						}
					}
					
					// Each capture path below runs inside this null check, which capturePicture
					// relies on.
					if(mCamera != null)
					{
				    	Parameters parameters = null;
				    	
				    	try
						{
							parameters = mCamera.getParameters();
						}
						catch(Exception exception)
						{
							
						}
				    	
				    	if(parameters != null)
				    	{
					    	// The focus mode read back from the camera, as set in
					    	// returnFromOpenAsyncTask, selects the capture path.
					    	String focusMode = parameters.getFocusMode();
					    	
					    	if(focusMode == null)
					    	{
					    		capturePicture();
					    	}
					    	else if(focusMode.equals(Parameters.FOCUS_MODE_EDOF))
					    	{
					    		capturePicture();
					    	}
					    	else if(focusMode.equals(Parameters.FOCUS_MODE_MACRO)
					    	|| focusMode.equals(Parameters.FOCUS_MODE_AUTO))
					    	{
				    			try
				    			{
				    				// The callback shoots with the camera it is given even when
				    				// success is false, so a failed focus still yields a picture
				    				// in onPictureTaken.
				    				mCamera.autoFocus(new AutoFocusCallback()
				    				{
				    					@Override
				    					public void onAutoFocus(boolean success, Camera camera)
				    					{
				    						// Exceptions from takePicture inside the callback are
				    						// dropped, and no picture arrives for that tap.
				    						if(camera != null)
				    						{
				    							System.gc();
				                            	
				                            	try
				                            	{
				                            		camera.takePicture(null, null, CameraFragment.this);
				                            	}
				                            	catch(Exception exception)
				                            	{
				                            		
				                            	}
				    						}
				    					}
				    				});
				    			}
				    			catch(Exception ex)
				    			{
				    				// Autofocus failed, take the picture without it
				    				if(mCamera != null)
				    				{
				    					System.gc();
				    					
				    					try
				    					{
				    						mCamera.takePicture(null, null, this);
				    					}
				    					catch(Exception ex2)
				    					{
				    						
				    					}
				    				}
				    			}
					    	}
					    	else
					    	{
				    			capturePicture();
					    	}
				    	}
				    	else
				    	{
				    		capturePicture();
				    	}
					}
				}
			}
		}
	}
	
	/**
	 * Starts a capture whose JPEG arrives in onPictureTaken. The camera refuses a second capture
	 * while one is still running, as after a second quick tap, and that refusal is ignored.
	 */
	private void capturePicture()
	{
		// Each caller, all in takePicture, has already checked mCamera for null.
		try
		{
			mCamera.takePicture(null, null, this);
		}
		catch(Exception exception)
		{
			
		}
	}
	
	/**
	 * Runs on the UI thread from the retry Runnable. It releases whatever camera MainActivity
	 * holds, ignoring a failure, then opens with tryAgain false. A second failure then falls
	 * through to the per-index attempts and ends with null, not another retry.
	 */
	protected void tryCameraOpenAgain()
	{
		// Release the camera held by the activity and then try again to open it
		if(getActivity() instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity)getActivity();
			
			// MainActivity's camera is the one returnFromOpenAsyncTask stored; onPause and
			// closeCameraOffOfUIThread set it to null.
			Camera currentCamera = mainActivity.getCurrentCamera();
			
			if(currentCamera != null)
			{
				try
				{
					currentCamera.release();
				}
				catch(Exception ex)
				{
					
				}
			}
			
			// mCameraIsOpenOrOpening is still true from the first attempt, so no other path
			// schedules an open meanwhile.
			openCameraOffOfUIThread(false);
		}
	}
	
	/**
	 * Builds every control into mParentLayout, with ids offset from the layout's own id P. The
	 * preview is P+1, grid P+2, label P+3, shutter frame P+4, shutter P+5, cancel P+6, settings
	 * strip P+7, settings button P+8, tips P+9, flash button P+10, flash arrow P+11 and bubble
	 * P+12, settings arrow P+13 and bubble P+14, other side P+15. Layout rules refer to these ids,
	 * and each bubble needs its button stored first.
	 */
	private void addUIElementsToScreen()
	{
		if(mParentLayout != null)
		{
			View view = getView();
			
			// The preview is added first, so every view added after it draws on top of the camera
			// image.
			if(mCameraPreview != null)
			{
				// The preview takes P+1, which the grid's four align rules refer to so that the
				// grid covers the preview exactly.
				int id = mParentLayout.getId();
				mCameraPreview.setId(id + 1);
				
				LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		        mCameraPreview.setLayoutParams(layoutParams);
		        mParentLayout.addView(mCameraPreview);
			}
			
			if(view != null)
			{
				Context context = view.getContext();
				
				if(context != null)
				{
					int id = mParentLayout.getId();
					
					// mGridImageView and mLabelTextView are replaced on every rebuild; the
					// settings bubble's grid listener toggles whichever pair is current.
					mGridImageView = initializeGridImageView(context, mParentLayout, id + 2, id + 1);
					
					mLabelTextView = initalizeLabelTextView(context, mParentLayout, id + 3);
					
					// The shutter, cancel and other-side buttons go into this frame, not into
					// mParentLayout, so their rules place them within the strip.
					RelativeLayout takePictureButtonFrame = initalizeTakePictureButtonFrame(context, mParentLayout, id + 4);
					
					initializeTakePictureButton(context, takePictureButtonFrame, id + 5);
					
					initializeCancelButton(context, takePictureButtonFrame, id + 6);
					
					// The settings strip is placed next to the frame (P+4). The settings button
					// aligns to the strip (P+7), and the tips and flash buttons sit beside the
					// settings button (P+8) and align with the strip.
					initializeSettingsBackground(context, mParentLayout, id + 7, id + 4);
					
					mSettingsButton = initializeSettingsButton(context, mParentLayout, id + 8, id + 7);
					
					initializeTipsButton(context, mParentLayout, id + 9, id + 8, id + 7);
					
					mFlashButton = initializeFlashButton(context, mParentLayout, id + 10, id + 8, id + 7);
					
					initializeFlashBubble(context, mParentLayout, id + 11, id + 12, id + 10);
					
					initializeSettingsBubble(context, mParentLayout, id + 13, id + 14, id + 8);
					
					initializeOtherSideButton(context, takePictureButtonFrame, id + 15);
				}
			}
			
			// On rebuild, a deposit already marked complete gets its controls locked the same way
			// rDCProcessFinished locks them.
			if(getActivity() instanceof MainActivity)
			{
				MainActivity mainActivity = (MainActivity)getActivity();
				
				if(mDataIndex >= 0)
				{
					RemoteDepositData remoteDepositData = mainActivity.getRDCDataAtIndex(mDataIndex);
					
					// No new picture once this deposit is complete, so disable the controls
					if(remoteDepositData != null && remoteDepositData.getIsComplete() == true)
					{
						if(mCancelButton != null)
						{
							mCancelButton.setBackgroundResource(R.drawable.cancel_photo_inactive);
							mCancelButton.setClickable(false);
						}
						
						if(mTakePictureButton != null)
						{
							mTakePictureButton.setClickable(false);
						}
						
						if(mOtherSideButton != null)
						{
							mOtherSideButton.setClickable(false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Releases the given camera on an AsyncTask worker and then clears MainActivity's camera.
	 * Without MainActivity, nothing is released here. If release throws, the exception is
	 * swallowed and MainActivity keeps its reference.
	 */
	private void closeCameraOffOfUIThread(Camera camera)
	{
		if(getActivity() instanceof MainActivity)
		{
			final MainActivity activity = (MainActivity)getActivity();
			
			AsyncTask<Camera, Void, Void> asyncTaskLocal = new AsyncTask<Camera, Void, Void>()
			{
				@Override
				protected Void doInBackground(Camera... params)
				{
					// An empty or null argument list, or a null camera, makes the task do nothing.
					if(params != null && params.length > 0)
					{
						Camera camera = params[0];
						
						if(camera != null)
						{
							try
							{
								camera.release();
								
								if(activity != null)
								{
									activity.setCamera(null);
								}
							}
							catch(Exception ex)
							{
								
							}
						}
					}
					
					return null;
				}
			};
			
			// The camera is passed as the task's parameter; the caller clears mCamera right after
			// this returns.
			asyncTaskLocal.execute(camera);
		}
	}
	
	/**
	 * Scales density-independent pixels by densityDpi over the 160 dpi baseline, for example 10 dp
	 * at 240 dpi gives 15.0 px. Callers cast to int, so 35 dp at 240 dpi (52.5) becomes 52.
	 * Without resources or metrics the dp value is returned unchanged.
	 */
	private double convertDPtoPX(int dpSize)
	{
		double pxSize = dpSize;
		Resources resources = getResources();
		
		if(resources != null)
		{
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();
			
			if(displayMetrics != null)
			{
				int densityDpi = displayMetrics.densityDpi;
				// The division is done in double, so densities that are not multiples of 160 keep
				// their fraction until the caller truncates.
				pxSize = dpSize * (densityDpi / (double)DisplayMetrics.DENSITY_DEFAULT);
			}
		}
		
		return pxSize;
	}
	
	/**
	 * Maps display rotation and configuration orientation to the controls edge. Rotation 0 gives
	 * RIGHT in landscape and BOTTOM otherwise; 90 gives TOP in portrait and RIGHT otherwise; 180
	 * gives LEFT in landscape and TOP otherwise; 270 gives BOTTOM in portrait and LEFT otherwise.
	 * If any lookup is missing the result is CONTROLS_RIGHT.
	 */
	private int determineOrientation(Configuration configuration)
	{
		int controlsLocation = CONTROLS_RIGHT;
		
		if(configuration != null)
		{
			Activity activity = getActivity();
			
			if(activity != null)
			{
				Object systemService = activity.getSystemService(Context.WINDOW_SERVICE);
				
				if(systemService instanceof WindowManager)
				{
					WindowManager windowManager = (WindowManager)systemService;
					
					Display display = windowManager.getDefaultDisplay();
					
					if(display != null)
					{
						int rotation = display.getRotation();
						int orientation = configuration.orientation;
						
						// Example: a phone turned to rotation 90 that still reports portrait gets
						// CONTROLS_TOP, while one reporting landscape keeps CONTROLS_RIGHT.
						switch(rotation)
						{
							case Surface.ROTATION_90:
								controlsLocation = (orientation == Configuration.ORIENTATION_PORTRAIT) ? CONTROLS_TOP : CONTROLS_RIGHT;
								break;
							case Surface.ROTATION_180:
								controlsLocation = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? CONTROLS_LEFT : CONTROLS_TOP;
								break;
							case Surface.ROTATION_270:
								controlsLocation = (orientation == Configuration.ORIENTATION_PORTRAIT) ? CONTROLS_BOTTOM : CONTROLS_LEFT;
								break;
							case Surface.ROTATION_0:
							default:
								controlsLocation = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? CONTROLS_RIGHT : CONTROLS_BOTTOM;
								break;
						}
					}
				}
			}
		}
		
		return controlsLocation;
	}
	
	/**
	 * Adds the cancel button to the shutter frame: bottom-center with a 10 dp gap when the strip
	 * is vertical, left-center with a 10 dp gap when it is horizontal. A click reports the tap and
	 * leaves this screen.
	 */
	private void initializeCancelButton(Context context, ViewGroup viewGroup, int id)
	{
		if(context != null && viewGroup != null)
		{
			Button cancelButton = new Button(context);
	        cancelButton.setId(id);
	        cancelButton.setBackgroundResource(R.drawable.cancel_photo_selector);
	        cancelButton.setText(android.R.string.cancel);
	        cancelButton.setTextColor(Color.WHITE);
	        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	        cancelButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	        
	        LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        // LEFT and RIGHT make a vertical strip, so the button goes to its bottom end; all
	        // other values lay it out along a horizontal strip.
	        switch(mControlsLocation)
			{
				case CONTROLS_RIGHT:
				case CONTROLS_LEFT:
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					layoutParams.setMargins(0, 0, 0, (int)convertDPtoPX(10));
					break;
				case CONTROLS_TOP:
				case CONTROLS_BOTTOM:
				default:
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					layoutParams.setMargins((int)convertDPtoPX(10), 0, 0, 0);
					break;
			}
	        cancelButton.setLayoutParams(layoutParams);
	        
	        // Cancel is reported separately for retake and first-time pages, each split by side.
	        cancelButton.setOnClickListener(new OnClickListener()
	        {
				@Override
				public void onClick(View view)
				{
					Omniture omniture = Omniture.getInstance();
					
					if(omniture != null)
					{
						if(mIsReview)
						{
							if(mSideOfCheck == SIDE_OF_CHECK_BACK)
							{
								omniture.onRDCPhotographBackRetakePageCancelLink();
							}
							else
							{
								omniture.onRDCPhotographFrontRetakePageCancelLink();
							}
						}
						else
						{
							if(mSideOfCheck == SIDE_OF_CHECK_BACK)
							{
								omniture.onRDCPhotographBackPageCancelLink();
							}
							else
							{
								omniture.onRDCPhotographFrontPageCancelLink();
							}
						}
					}
					
        			Activity activity = getActivity();
        			
        			if(activity instanceof MainActivity)
        			{
        				MainActivity mainActivity = (MainActivity)activity;
        				
        				// If we are retaking this photo due to review, we don't want to go back to that page
        				// instead we want to go back to the review page we just came from
        				if(mIsReview || mFromErrorMessage)
        				{
        					mainActivity.addReviewRDC(mDataIndex);
        				}
        				else
        				{
        					mainActivity.goBackOneFragment();
        				}
        			}
				}
			});
	        
	        // Kept so that rDCProcessFinished and the completion check in addUIElementsToScreen
	        // can make it inactive.
	        mCancelButton = cancelButton;
	        viewGroup.addView(cancelButton);
		}
	}
	
	/**
	 * Builds the hidden flash choice bubble and its arrow next to the flash button, and wires the
	 * three radio buttons, their labels and the flash button's toggle. Nothing is built without a
	 * context, parent, flash button or activity.
	 */
	private void initializeFlashBubble(Context context, RelativeLayout parentLayout, int arrowId, int layoutId, int buttonId)
	{
		if(context != null && parentLayout != null && mFlashButton != null)
		{
			Activity activity = getActivity();
			
			if(activity != null)
			{
				LayoutInflater inflater = activity.getLayoutInflater();
				
				mFlashBubble = inflater.inflate(R.layout.flash_bubble, null);
				
				if(mFlashBubble != null)
				{
					mFlashBubble.setId(layoutId);
					
					LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					mFlashBubbleArrow = new ImageView(context);
					mFlashBubbleArrow.setId(arrowId);
					
					LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					// The arrow sits on the flash button's side facing into the screen, and the
					// bubble is placed beyond the arrow. The -3 dp margin on the arrow's side
					// pulls the bubble into the arrow's edge.
					switch(mControlsLocation)
					{
						case CONTROLS_LEFT:
							mFlashBubbleArrow.setBackgroundResource(R.drawable.bubble_left);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_TOP, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.RIGHT_OF, buttonId);
							layoutParams.addRule(RelativeLayout.RIGHT_OF, arrowId);
							layoutParams.addRule(RelativeLayout.ALIGN_BASELINE, arrowId);
							layoutParams.setMargins((int)convertDPtoPX(-3), (int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(5));
							break;
						case CONTROLS_RIGHT:
							mFlashBubbleArrow.setBackgroundResource(R.drawable.bubble_right);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_TOP, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.LEFT_OF, buttonId);
							layoutParams.addRule(RelativeLayout.LEFT_OF, arrowId);
							layoutParams.addRule(RelativeLayout.ALIGN_BASELINE, arrowId);
							layoutParams.setMargins((int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(-3), (int)convertDPtoPX(5));
							break;
						case CONTROLS_TOP:
							mFlashBubbleArrow.setBackgroundResource(R.drawable.bubble_top);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.BELOW, buttonId);
							layoutParams.addRule(RelativeLayout.BELOW, arrowId);
							layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, arrowId);
							// In the top and bottom layouts the bubble is right-aligned to the
							// arrow, and the -20 dp right margin pushes its right edge 20 dp past
							// the arrow's right edge.
							layoutParams.setMargins((int)convertDPtoPX(5), (int)convertDPtoPX(-3), (int)convertDPtoPX(-20), (int)convertDPtoPX(5));
							break;
						case CONTROLS_BOTTOM:
						default:
							mFlashBubbleArrow.setBackgroundResource(R.drawable.bubble_bottom);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.ABOVE, buttonId);
							layoutParams.addRule(RelativeLayout.ABOVE, arrowId);
							layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, arrowId);
							layoutParams.setMargins((int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(-20), (int)convertDPtoPX(-3));
							break;
					}
					
					mFlashBubble.setLayoutParams(layoutParams);
					mFlashBubbleArrow.setLayoutParams(arrowLayoutParams);
					// The bubble and arrow start hidden; the flash button's click handler shows
					// them.
					mFlashBubble.setVisibility(View.GONE);
					mFlashBubbleArrow.setVisibility(View.GONE);
					
					TextView flashBubbleOnTextView = null;
					View view = mFlashBubble.findViewById(R.id.FlashBubbleOnTextView);
					if(view instanceof TextView)
					{
						flashBubbleOnTextView = (TextView)view;
					}
					
					TextView flashBubbleOffTextView = null;
					view = mFlashBubble.findViewById(R.id.FlashBubbleOffTextView);
					if(view instanceof TextView)
					{
						flashBubbleOffTextView = (TextView)view;
					}
					
					TextView flashBubbleAutoTextView = null;
					view = mFlashBubble.findViewById(R.id.FlashBubbleAutoTextView);
					if(view instanceof TextView)
					{
						flashBubbleAutoTextView = (TextView)view;
					}
					
					RadioButton flashBubbleOnRadioButton = null;
					view = mFlashBubble.findViewById(R.id.FlashBubbleOnRadioButton);
					if(view instanceof RadioButton)
					{
						flashBubbleOnRadioButton = (RadioButton)view;
						
						// The initial checks are made before any listener is attached, so loading
						// the saved choice neither rewrites preferences nor touches the camera.
						if(mFlashOn)
						{
							flashBubbleOnRadioButton.setChecked(true);
						}
					}
					
					RadioButton flashBubbleOffRadioButton = null;
					view = mFlashBubble.findViewById(R.id.FlashBubbleOffRadioButton);
					if(view instanceof RadioButton)
					{
						flashBubbleOffRadioButton = (RadioButton)view;
						
						if(mFlashOff)
						{
							flashBubbleOffRadioButton.setChecked(true);
						}
					}
					
					RadioButton flashBubbleAutoRadioButton = null;
					view = mFlashBubble.findViewById(R.id.FlashBubbleAutoRadioButton);
					if(view instanceof RadioButton)
					{
						flashBubbleAutoRadioButton = (RadioButton)view;
						
						if(mFlashAuto)
						{
							flashBubbleAutoRadioButton.setChecked(true);
						}
					}
					
					// The listener is attached only when all three radio buttons exist, since
					// every branch unchecks the other two.
					if(flashBubbleOnRadioButton != null && flashBubbleOffRadioButton != null && flashBubbleAutoRadioButton != null)
					{
						final RadioButton finalOnRadioButton = flashBubbleOnRadioButton;
						final RadioButton finalOffRadioButton = flashBubbleOffRadioButton;
						final RadioButton finalAutoRadioButton = flashBubbleAutoRadioButton;
						
						// A newly checked button unchecks the other two, sets the matching flag
						// trio, saves it to preferences, changes the button drawable, and applies
						// the mode to the live camera.
						OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener()
						{
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
							{
								if(isChecked)
								{
									if(buttonView == finalOffRadioButton)
									{
										// Unchecking these calls the same listener with isChecked
										// false, which is ignored, so no loop results.
										finalOnRadioButton.setChecked(false);
										finalAutoRadioButton.setChecked(false);
										
										mFlashOff = true;
										mFlashOn = false;
										mFlashAuto = false;
										
										if(mPreferences != null)
										{
											mPreferences.setIsCheckFlashAuto(false);
											mPreferences.setIsCheckFlashOff(true);
											mPreferences.setIsCheckFlashOn(false);
										}
										
										mFlashButton.setBackgroundResource(R.drawable.flash_off_selector);
										
										// The mode goes to the live camera at once; the saved
										// preference and flags also set it on the next open in
										// returnFromOpenAsyncTask.
										if(mCamera != null)
										{
											Parameters parameters = null;
											
											try
											{
												parameters = mCamera.getParameters();
											}
											catch(Exception exception)
											{
												
											}
											
											if(parameters != null)
											{
												parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
												mCamera.setParameters(parameters);
											}
										}
									}
									else if(buttonView == finalOnRadioButton)
									{
										finalOffRadioButton.setChecked(false);
										finalAutoRadioButton.setChecked(false);
										
										mFlashOff = false;
										mFlashOn = true;
										mFlashAuto = false;
										
										if(mPreferences != null)
										{
											mPreferences.setIsCheckFlashAuto(false);
											mPreferences.setIsCheckFlashOff(false);
											mPreferences.setIsCheckFlashOn(true);
										}
										
										mFlashButton.setBackgroundResource(R.drawable.flash_selector);
										
										if(mCamera != null)
										{
											Parameters parameters = null;
											
											try
											{
												parameters = mCamera.getParameters();
											}
											catch(Exception exception)
											{
												
											}
											
											if(parameters != null)
											{
												parameters.setFlashMode(Parameters.FLASH_MODE_ON);
												mCamera.setParameters(parameters);
											}
										}
									}
									else if(buttonView == finalAutoRadioButton)
									{
										finalOffRadioButton.setChecked(false);
										finalOnRadioButton.setChecked(false);
										
										mFlashOff = false;
										mFlashOn = false;
										mFlashAuto = true;
										
										if(mPreferences != null)
										{
											mPreferences.setIsCheckFlashAuto(true);
											mPreferences.setIsCheckFlashOff(false);
											mPreferences.setIsCheckFlashOn(false);
										}
										
										mFlashButton.setBackgroundResource(R.drawable.flash_auto_selector);
										
										if(mCamera != null)
										{
											Parameters parameters = null;
											
											try
											{
												parameters = mCamera.getParameters();
											}
											catch(Exception exception)
											{
												
											}
											
											if(parameters != null)
											{
												parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
												mCamera.setParameters(parameters);
											}
										}
									}
									
									// Any choice closes the bubble; the flash button keeps the
									// non-pressed drawable set just above.
									mFlashBubble.setVisibility(View.GONE);
									mFlashBubbleArrow.setVisibility(View.GONE);
								}
							}
						};
						
						flashBubbleOnRadioButton.setOnCheckedChangeListener(onCheckedChangeListener);
						flashBubbleOffRadioButton.setOnCheckedChangeListener(onCheckedChangeListener);
						flashBubbleAutoRadioButton.setOnCheckedChangeListener(onCheckedChangeListener);
					}
					
					// Tapping a label checks its radio button only when it is unchecked, so
					// tapping the current choice's label changes nothing and leaves the bubble
					// open.
					if(flashBubbleOffTextView != null && flashBubbleOffRadioButton != null)
					{
						final RadioButton radioButton = flashBubbleOffRadioButton;
						flashBubbleOffTextView.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								boolean checked = radioButton.isChecked();
								
								if(checked == false)
								{
									radioButton.setChecked(true);
								}
							}
						});
					}
					
					if(flashBubbleOnTextView != null && flashBubbleOnRadioButton != null)
					{
						final RadioButton radioButton = flashBubbleOnRadioButton;
						flashBubbleOnTextView.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								boolean checked = radioButton.isChecked();
								
								if(checked == false)
								{
									radioButton.setChecked(true);
								}
							}
						});
					}
					
					if(flashBubbleAutoTextView != null && flashBubbleAutoRadioButton != null)
					{
						final RadioButton radioButton = flashBubbleAutoRadioButton;
						flashBubbleAutoTextView.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								boolean checked = radioButton.isChecked();
								
								if(checked == false)
								{
									radioButton.setChecked(true);
								}
							}
						});
					}
					
					// Without a flash the button is still shown but gets no click handler, so the
					// bubble can never open.
					if(mHasFlash)
					{
						mFlashButton.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								Omniture omniture = Omniture.getInstance();
								
								if(omniture != null)
								{
								    if(mIsReview)
								    {
								       if(mSideOfCheck == SIDE_OF_CHECK_BACK)
								       {
								    	   omniture.onRDCPhotographBackRetakePageFlashLink();
								       }
								       else
								       {
								    	   omniture.onRDCPhotographFrontRetakePageFlashLink();
								       }
								    }
								    else
								    {
								       if(mSideOfCheck == SIDE_OF_CHECK_BACK)
								       {
								    	   omniture.onRDCPhotographBackPageFlashLink();
								       }
								       else
								       {
								    	   omniture.onRDCPhotographFrontPageFlashLink();
								       }
								    }
								}
								
								if(mFlashBubble != null && mFlashBubbleArrow != null)
								{
									// If the settings bubble is still open, we want to close it
									if(mSettingsBubble != null)
									{
										if(mSettingsBubble.isShown())
										{
											mSettingsBubble.setVisibility(View.GONE);
										}
									}
									
									if(mSettingsBubbleArrow != null)
									{
										if(mSettingsBubbleArrow.isShown())
										{
											mSettingsBubbleArrow.setVisibility(View.GONE);
										}
									}
									
									// The button toggles the bubble: when closing it shows the
									// normal drawable for the current mode, and when opening it
									// shows the pressed drawable.
									if(mFlashBubble.isShown())
									{
										mFlashBubble.setVisibility(View.GONE);
										mFlashBubbleArrow.setVisibility(View.GONE);
										
										if(mFlashButton != null)
										{
											if(mFlashAuto)
											{
												mFlashButton.setBackgroundResource(R.drawable.flash_auto_selector);
											}
											else if(mFlashOff)
											{
												mFlashButton.setBackgroundResource(R.drawable.flash_off_selector);
											}
											else if(mFlashOn)
											{
												mFlashButton.setBackgroundResource(R.drawable.flash_selector);
											}
										}
									}
									else
									{
										mFlashBubble.setVisibility(View.VISIBLE);
										mFlashBubbleArrow.setVisibility(View.VISIBLE);
										
										if(mFlashButton != null)
										{
											if(mFlashAuto)
											{
												mFlashButton.setBackgroundResource(R.drawable.flash_auto_pressed);
											}
											else if(mFlashOff)
											{
												mFlashButton.setBackgroundResource(R.drawable.flash_off_pressed);
											}
											else if(mFlashOn)
											{
												mFlashButton.setBackgroundResource(R.drawable.flash_pressed);
											}
										}
									}
									
									// Opening or closing the flash bubble returns the settings
									// button to its normal look, because the settings bubble is
									// closed by this click.
									if(mSettingsButton != null)
									{
										mSettingsButton.setBackgroundResource(R.drawable.camera_setting_selector);
									}
								}
							}
						});
					}
					
					// Both go straight into the parent layout, so the bubble is positioned by ids
					// among its siblings and draws above views added earlier.
					parentLayout.addView(mFlashBubbleArrow);
					parentLayout.addView(mFlashBubble);
				}
			}
		}
	}
	
	/**
	 * Creates the flash button beside the settings button with a 50 dp gap, on the side nearer the
	 * first end of the strip, and aligned across the strip.
	 */
	private ImageButton initializeFlashButton(Context context, ViewGroup viewGroup, int id, int nextToId, int relativeToId)
	{
		ImageButton flashButton = null;
		
		if(context != null && viewGroup != null)
		{
			flashButton = new ImageButton(context);
	        flashButton.setId(id);
	        
	        // Auto wins over on, and anything else shows the off drawable.
	        if(mFlashAuto)
	        {
	        	flashButton.setBackgroundResource(R.drawable.flash_auto_selector);
	        }
	        else if(mFlashOn)
	        {
	        	flashButton.setBackgroundResource(R.drawable.flash_selector);
	        }
	        else
	        {
		        // Otherwise show the flash as off
		        flashButton.setBackgroundResource(R.drawable.flash_off_selector);
	        }
	        
	        LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// In a vertical strip the button sits above the settings button and matches the
			// strip's width; in a horizontal strip it sits to its right and matches the strip's
			// height.
			switch(mControlsLocation)
			{
				case CONTROLS_RIGHT:
				case CONTROLS_LEFT:
					layoutParams.setMargins(0, 0, 0, (int)convertDPtoPX(50));
					layoutParams.addRule(RelativeLayout.ABOVE, nextToId);
					layoutParams.addRule(RelativeLayout.ALIGN_LEFT, relativeToId);
					layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, relativeToId);
					break;
				case CONTROLS_TOP:
				case CONTROLS_BOTTOM:
				default:
					layoutParams.setMargins((int)convertDPtoPX(50), 0, 0, 0);
					layoutParams.addRule(RelativeLayout.RIGHT_OF, nextToId);
					layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, relativeToId);
					layoutParams.addRule(RelativeLayout.ALIGN_TOP, relativeToId);
					break;
			}
			flashButton.setLayoutParams(layoutParams);
	        
	        viewGroup.addView(flashButton);
		}
		
		return flashButton;
	}
	
	/**
	 * Creates the grid overlay sized to the preview, with a drawable chosen for the controls edge.
	 * It is INVISIBLE rather than GONE when the grid is off, so it keeps its place when toggled.
	 */
	private ImageView initializeGridImageView(Context context, ViewGroup viewGroup, int id, int relativeToId)
	{
		ImageView gridImageView = null;
		
		if(context != null && viewGroup != null)
		{
			gridImageView = new ImageView(context);
			// All four edges are aligned to relativeToId, the preview's id, so the grid matches
			// the preview's bounds.
			LayoutParams imageViewLayout = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageViewLayout.addRule(RelativeLayout.ALIGN_BOTTOM, relativeToId);
			imageViewLayout.addRule(RelativeLayout.ALIGN_TOP, relativeToId);
			imageViewLayout.addRule(RelativeLayout.ALIGN_LEFT, relativeToId);
			imageViewLayout.addRule(RelativeLayout.ALIGN_RIGHT, relativeToId);
			gridImageView.setId(id);
			gridImageView.setLayoutParams(imageViewLayout);
			
			switch(mControlsLocation)
			{
				case CONTROLS_LEFT:
					gridImageView.setBackgroundResource(R.drawable.grid_left);
					break;
				case CONTROLS_RIGHT:
					gridImageView.setBackgroundResource(R.drawable.grid_right);
					break;
				case CONTROLS_TOP:
					gridImageView.setBackgroundResource(R.drawable.grid_top);
					break;
				case CONTROLS_BOTTOM:
				default:
					gridImageView.setBackgroundResource(R.drawable.grid_bottom);
					break;
			}
			
			// mShowGrid also decides the label's background, so the grid view and label must be
			// built from the same value.
			if(mShowGrid == false)
			{
				gridImageView.setVisibility(View.INVISIBLE);
			}
			
			mParentLayout.addView(gridImageView);
		}
		
		return gridImageView;
	}
	
	/**
	 * Creates the side label "front" or "back" and returns null for any other side value. It is
	 * centered at the bottom of the screen except in the bottom-controls layout, where it moves to
	 * the top, away from the strip, with 5 dp margins in every case.
	 */
	private TextView initalizeLabelTextView(Context context, RelativeLayout parentLayout, int id)
	{
		TextView labelTextView = null;
		
		if(context != null && parentLayout != null)
		{
			labelTextView = new TextView(context);
			LayoutParams labelTextLayout = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			labelTextView.setId(id);
			if(mSideOfCheck == SIDE_OF_CHECK_FRONT)
			{
				labelTextView.setText(R.string.CAMERA_PHOTOGRAPH_FRONT_OF_CHECK);
			}
			else if(mSideOfCheck == SIDE_OF_CHECK_BACK)
			{
				labelTextView.setText(R.string.CAMERA_PHOTOGRAPH_BACK_OF_CHECK);
			}
			else
			{
				// This can not happen unless someone adds a new value into the mSideOfCheck
				// This should never happen, but if it does lets not crash, just don't show this then
				return null;
			}
			labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			labelTextView.setTextColor(Color.WHITE);
			labelTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			// Three of the cases have the same rules and the bottom case differs only in using
			// ALIGN_PARENT_TOP.
			switch(mControlsLocation)
			{
				case CONTROLS_LEFT:
					// Controls on the left side of the screen
					labelTextLayout.setMargins((int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(5));
					labelTextLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					labelTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
					break;
				case CONTROLS_RIGHT:
					// Controls on the right side of the screen
					labelTextLayout.setMargins((int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(5));
					labelTextLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					labelTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
					break;
				case CONTROLS_TOP:
					// Controls on the top of the screen
					labelTextLayout.setMargins((int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(5));
					labelTextLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					labelTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
					break;
				case CONTROLS_BOTTOM:
				default:
					// Controls on the bottom of the screen
					labelTextLayout.setMargins((int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(5));
					labelTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					labelTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
					break;
			}
			// With the grid shown the label has no background; otherwise it gets the title
			// background. The settings bubble's grid listener switches the same two states.
			if(mShowGrid == true)
			{
				labelTextView.setBackgroundResource(0);
			}
			else
			{
				labelTextView.setBackgroundResource(R.drawable.cam_title_bg);
			}
			labelTextView.setLayoutParams(labelTextLayout);
			parentLayout.addView(labelTextView);
		}
		
		return labelTextView;
	}
	
	/**
	 * Adds a 35 dp strip that spans the full screen along the shutter frame, on the side facing
	 * into the screen; the settings, tips and flash buttons align to it.
	 */
	private void initializeSettingsBackground(Context context, ViewGroup viewGroup, int id, int nextToId)
	{
		if(context != null && viewGroup != null)
		{
			ImageView settingsBackground = new ImageView(context);
			LayoutParams backgroundLayoutParams = null;
			settingsBackground.setId(id);
			// The width is fixed for LEFT and RIGHT and the height for TOP and BOTTOM, matching
			// the direction of the frame it borders.
			switch(mControlsLocation)
			{
				case CONTROLS_LEFT:
					backgroundLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((int)convertDPtoPX(35), ViewGroup.LayoutParams.MATCH_PARENT));
					backgroundLayoutParams.addRule(RelativeLayout.RIGHT_OF, nextToId);
					settingsBackground.setBackgroundResource(R.drawable.camera_tools_bg_left);
					break;
				case CONTROLS_RIGHT:
					backgroundLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((int)convertDPtoPX(35), ViewGroup.LayoutParams.MATCH_PARENT));
					backgroundLayoutParams.addRule(RelativeLayout.LEFT_OF, nextToId);
					settingsBackground.setBackgroundResource(R.drawable.camera_tools_bg_right);
					break;
				case CONTROLS_TOP:
					backgroundLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)convertDPtoPX(35)));
					backgroundLayoutParams.addRule(RelativeLayout.BELOW, nextToId);
					settingsBackground.setBackgroundResource(R.drawable.camera_tools_bg_top);
					break;
				case CONTROLS_BOTTOM:
				default:
					backgroundLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)convertDPtoPX(35)));
					backgroundLayoutParams.addRule(RelativeLayout.ABOVE, nextToId);
					settingsBackground.setBackgroundResource(R.drawable.camera_tools_bg_bottom);
					break;
			}
			settingsBackground.setLayoutParams(backgroundLayoutParams);
			viewGroup.addView(settingsBackground);
		}
	}
	
	/**
	 * Builds the hidden settings bubble with its grid and tap-anywhere check boxes and their
	 * labels, and gives the settings button its toggle. Nothing is built without a context,
	 * parent, settings button or activity.
	 */
	private void initializeSettingsBubble(Context context, final RelativeLayout parentLayout, int arrowId, int layoutId, int buttonId)
	{
		if(context != null && parentLayout != null && mSettingsButton != null)
		{
			Activity activity = getActivity();
			
			if(activity != null)
			{
				LayoutInflater inflater = activity.getLayoutInflater();
				
				mSettingsBubble = inflater.inflate(R.layout.settings_bubble, null);
				
				if(mSettingsBubble != null)
				{
					mSettingsBubble.setId(layoutId);
					
					LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					mSettingsBubbleArrow = new ImageView(context);
					mSettingsBubbleArrow.setId(arrowId);
					
					LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					// Like the flash bubble, but the body is centered on the screen across the
					// strip rather than aligned to the arrow.
					switch(mControlsLocation)
					{
						case CONTROLS_LEFT:
							mSettingsBubbleArrow.setBackgroundResource(R.drawable.bubble_left);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_TOP, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.RIGHT_OF, buttonId);
							layoutParams.addRule(RelativeLayout.RIGHT_OF, arrowId);
							layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
							layoutParams.setMargins((int)convertDPtoPX(-3), (int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(5));
							break;
						case CONTROLS_RIGHT:
							mSettingsBubbleArrow.setBackgroundResource(R.drawable.bubble_right);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_TOP, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.LEFT_OF, buttonId);
							layoutParams.addRule(RelativeLayout.LEFT_OF, arrowId);
							layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
							layoutParams.setMargins((int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(-3), (int)convertDPtoPX(5));
							break;
						case CONTROLS_TOP:
							mSettingsBubbleArrow.setBackgroundResource(R.drawable.bubble_top);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.BELOW, buttonId);
							layoutParams.addRule(RelativeLayout.BELOW, arrowId);
							layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							layoutParams.setMargins((int)convertDPtoPX(5), (int)convertDPtoPX(-3), (int)convertDPtoPX(5), (int)convertDPtoPX(5));
							break;
						case CONTROLS_BOTTOM:
						default:
							mSettingsBubbleArrow.setBackgroundResource(R.drawable.bubble_bottom);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, buttonId);
							arrowLayoutParams.addRule(RelativeLayout.ABOVE, buttonId);
							layoutParams.addRule(RelativeLayout.ABOVE, arrowId);
							layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							layoutParams.setMargins((int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(5), (int)convertDPtoPX(-3));
							break;
					}
					
					mSettingsBubble.setLayoutParams(layoutParams);
					mSettingsBubbleArrow.setLayoutParams(arrowLayoutParams);
					mSettingsBubble.setVisibility(View.GONE);
					mSettingsBubbleArrow.setVisibility(View.GONE);
					
					TextView settingsBubbleGridTextView = null;
					View bubbleGridTextViewSwitch = mSettingsBubble.findViewById(R.id.SettingsBubbleGridTextView);
					if(bubbleGridTextViewSwitch instanceof TextView)
					{
						settingsBubbleGridTextView = (TextView)bubbleGridTextViewSwitch;
					}
					
					CheckBox settingsBubbleGridsCheckBox = null;
					View bubbleGridsSwitch = mSettingsBubble.findViewById(R.id.SettingsBubbleGridCheckBox);
					if(bubbleGridsSwitch instanceof CheckBox)
					{
						settingsBubbleGridsCheckBox = (CheckBox)bubbleGridsSwitch;
					}
					
					TextView settingsBubblePictureTextView = null;
					View bubblePictureTextViewSwitch = mSettingsBubble.findViewById(R.id.SettingsBubblePictureTextView);
					if(bubblePictureTextViewSwitch instanceof TextView)
					{
						settingsBubblePictureTextView = (TextView)bubblePictureTextViewSwitch;
					}
					
					CheckBox settingsBubblePicturesCheckBox = null;
					View bubblePicturesSwitch = mSettingsBubble.findViewById(R.id.SettingsBubblePictureCheckBox);
					if(bubblePicturesSwitch instanceof CheckBox)
					{
						settingsBubblePicturesCheckBox = (CheckBox)bubblePicturesSwitch;
					}
					
					// The grid listener saves the choice, shows or hides the current grid view and
					// switches the label background. It does nothing while mGridImageView is null.
					if(settingsBubbleGridsCheckBox != null)
					{
						settingsBubbleGridsCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
						{
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
							{
								if(mGridImageView != null)
								{
									mShowGrid = isChecked;
									
									if(mPreferences != null)
									{
										mPreferences.setIsCheckGridOn(isChecked);
									}
									
									if(isChecked)
									{
										mGridImageView.setVisibility(View.VISIBLE);
										
										if(mLabelTextView != null)
										{
											mLabelTextView.setBackgroundResource(0);
										}
									}
									else
									{
										mGridImageView.setVisibility(View.INVISIBLE);
										
										if(mLabelTextView != null)
										{
											mLabelTextView.setBackgroundResource(R.drawable.cam_title_bg);
										}
									}
								}
							}
						});
						
						// setChecked runs after the listener is attached, so the listener fires
						// whenever the saved value differs from the box's current state.
						settingsBubbleGridsCheckBox.setChecked(mShowGrid);
					}
					
					// The tap-anywhere listener saves the choice, and when checked it makes a tap
					// on the parent layout call takePicture; unchecking removes that click
					// listener.
					if(settingsBubblePicturesCheckBox != null)
					{
						settingsBubblePicturesCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
						{
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
							{
								mTakePictureAnywhere = isChecked;
								
								if(mPreferences != null)
								{
									mPreferences.setIsCheckTapAnywhereOn(isChecked);
								}
								
								if(isChecked)
								{
									// Controls with their own click handlers take their taps, so
									// only taps on the preview and other non-clickable areas reach
									// this listener; takePicture itself checks for a camera.
									parentLayout.setOnClickListener(new OnClickListener()
									{
										@Override
										public void onClick(View view)
										{
											takePicture();
										}
									});
								}
								else
								{
									parentLayout.setOnClickListener(null);
								}
							}
						});
						
						settingsBubblePicturesCheckBox.setChecked(mTakePictureAnywhere);
					}
					
					// Each label flips its check box, which then runs the check box's listener.
					if(settingsBubbleGridTextView != null && settingsBubbleGridsCheckBox != null)
					{
						final CheckBox finalGridCheckBox = settingsBubbleGridsCheckBox;
						settingsBubbleGridTextView.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								boolean checked = finalGridCheckBox.isChecked();
								finalGridCheckBox.setChecked(!checked);
							}
						});
					}
					
					if(settingsBubblePictureTextView != null && settingsBubblePicturesCheckBox != null)
					{
						final CheckBox finalPictureCheckBox = settingsBubblePicturesCheckBox;
						settingsBubblePictureTextView.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								boolean checked = finalPictureCheckBox.isChecked();
								finalPictureCheckBox.setChecked(!checked);
							}
						});
					}
					
					// The settings button closes the flash bubble, toggles the settings bubble
					// with a pressed look while it is open, and reports the options page only when
					// opening.
					mSettingsButton.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							Omniture omniture = Omniture.getInstance();
							
							if(omniture != null)
							{
								if(mIsReview)
								{
									if(mSideOfCheck == SIDE_OF_CHECK_BACK)
									{
										omniture.onRDCPhotographBackRetakePageOptionsLink();
									}
									else
									{
										omniture.onRDCPhotographFrontRetakePageOptionsLink();
									}
								}
								else
								{
									if(mSideOfCheck == SIDE_OF_CHECK_BACK)
									{
										omniture.onRDCPhotographBackPageOptionsLink();
									}
									else
									{
										omniture.onRDCPhotographFrontPageOptionsLink();
									}
								}
							}
							
							if(mSettingsBubble != null && mSettingsBubbleArrow != null)
							{
								// If the flash bubble is still open we want to close it
								if(mFlashBubble != null)
								{
									if(mFlashBubble.isShown())
									{
										mFlashBubble.setVisibility(View.GONE);
									}
								}
								
								if(mFlashBubbleArrow != null)
								{
									if(mFlashBubbleArrow.isShown())
									{
										mFlashBubbleArrow.setVisibility(View.GONE);
									}
								}
								
								// isShown is false when the view or one of its parents is hidden,
								// so a bubble in a hidden layout counts as closed and is opened.
								if(mSettingsBubble.isShown())
								{
									mSettingsBubble.setVisibility(View.GONE);
									mSettingsBubbleArrow.setVisibility(View.GONE);
									
									if(mSettingsButton != null)
									{
										mSettingsButton.setBackgroundResource(R.drawable.camera_setting_selector);
									}
								}
								else
								{
									if(omniture != null)
									{
										omniture.onRDCOptionsPage();
									}
									
									mSettingsBubble.setVisibility(View.VISIBLE);
									mSettingsBubbleArrow.setVisibility(View.VISIBLE);
									
									if(mSettingsButton != null)
									{
										mSettingsButton.setBackgroundResource(R.drawable.camera_setting_pressed);
									}
								}
								
								// The flash button goes back to its non-pressed drawable because
								// the flash bubble was just closed.
								if(mFlashButton != null)
								{
									if(mFlashAuto)
									{
										mFlashButton.setBackgroundResource(R.drawable.flash_auto_selector);
									}
									else if(mFlashOff)
									{
										mFlashButton.setBackgroundResource(R.drawable.flash_off_selector);
									}
									else if(mFlashOn)
									{
										mFlashButton.setBackgroundResource(R.drawable.flash_selector);
									}
								}
							}
						}
					});
					
					// The arrow and body are added to mParentLayout, the same layout passed in as
					// parentLayout.
					mParentLayout.addView(mSettingsBubbleArrow);
					mParentLayout.addView(mSettingsBubble);
				}
			}
		}
	}
	
	/**
	 * Creates the settings button centered in the strip; the flash and tips buttons are placed on
	 * either side of it.
	 */
	private ImageButton initializeSettingsButton(Context context, ViewGroup viewGroup, int id, int relativeToId)
	{
		ImageButton settingsButton = null;
		
		if(context != null && viewGroup != null)
		{
			settingsButton = new ImageButton(context);
	        settingsButton.setId(id);
	        settingsButton.setBackgroundResource(R.drawable.camera_setting_selector);
	        
	        LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			switch(mControlsLocation)
			{
				case CONTROLS_LEFT:
				case CONTROLS_RIGHT:
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					layoutParams.addRule(RelativeLayout.ALIGN_LEFT, relativeToId);
					layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, relativeToId);
					break;
				case CONTROLS_BOTTOM:
				case CONTROLS_TOP:
				default:
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					layoutParams.addRule(RelativeLayout.ALIGN_TOP, relativeToId);
					layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, relativeToId);
					break;
			}
			// CENTER_IN_PARENT is added in every case on top of the per-edge rules.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			settingsButton.setLayoutParams(layoutParams);
	        
	        viewGroup.addView(settingsButton);
		}
		
		return settingsButton;
	}
	
	/**
	 * Adds a thumbnail button of the check's other side to the shutter frame, at its top when the
	 * strip is vertical or its right end when horizontal, with a 10 dp gap. It gets a click
	 * handler only when that side's picture decodes, and it is added only with MainActivity and a
	 * non-negative index.
	 */
	private void initializeOtherSideButton(Context context, ViewGroup viewGroup, int id)
	{
		if(context != null && viewGroup != null)
		{
			// Now add this to the view
			ImageButton otherSideButton = new ImageButton(context);
			otherSideButton.setId(id);
			otherSideButton.setBackgroundResource(R.drawable.thumbnail_bg);
			otherSideButton.setScaleType(ScaleType.FIT_CENTER);
			
			// Vertical strips get a 50x60 dp button and horizontal strips a 60x50 dp one.
			LayoutParams layoutParams = null;
			switch(mControlsLocation)
			{
				case CONTROLS_RIGHT:
				case CONTROLS_LEFT:
					layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((int)convertDPtoPX(50), (int)convertDPtoPX(60)));
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.setMargins(0, (int)convertDPtoPX(10), 0, 0);
					break;
				case CONTROLS_TOP:
				case CONTROLS_BOTTOM:
				default:
					layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((int)convertDPtoPX(60), (int)convertDPtoPX(50)));
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.setMargins(0, 0, (int)convertDPtoPX(10), 0);
					break;
			}
			
			otherSideButton.setLayoutParams(layoutParams);
			
			// Retrieve the Thumbnail Image for the Other Side here
			
			if(getActivity() instanceof MainActivity)
			{
				MainActivity mainActivity = (MainActivity)getActivity();
				
				if(mDataIndex >= 0)
				{
					RemoteDepositData remoteDepositData = mainActivity.getRDCDataAtIndex(mDataIndex);
					
					byte[] data = null;
					
					// The back screen shows the front picture and the front screen shows the back
					// picture; other side values show nothing.
					if(remoteDepositData != null)
					{
						if(mSideOfCheck == SIDE_OF_CHECK_BACK)
						{
							data = remoteDepositData.getFrontCheckData();
						}
						else if(mSideOfCheck == SIDE_OF_CHECK_FRONT)
						{
							data = remoteDepositData.getBackCheckData();
						}
					}
					
					if(data != null)
					{
						Options bitmapOptions = new Options();
						
						// Shrink the image by a factor of 8
						// You can update this number (2,4,8,16,32, etc) to make it smaller
						bitmapOptions.inSampleSize = 8;
						// With inSampleSize 8 each dimension shrinks eightfold, for example a
						// 1600x1200 JPEG decodes to 200x150. A null decode leaves the button blank
						// and without a handler.
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);
						
						Resources resources = getResources();
						
						if(bitmap != null && resources != null)
						{
							BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
							otherSideButton.setImageDrawable(bitmapDrawable);
							
							// The tap reports itself, then asks MainActivity for the other side's
							// review screen with the same index and flags.
							otherSideButton.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									Omniture omniture = Omniture.getInstance();
									
									if(omniture != null)
									{
										if(mIsReview)
										{
											if(mSideOfCheck == SIDE_OF_CHECK_BACK)
											{
												omniture.onRDCPhotographBackRetakePageOtherSideLink();
											}
											else
											{
												omniture.onRDCPhotographFrontRetakePageOtherSideLink();
											}
										}
										else
										{
											if(mSideOfCheck == SIDE_OF_CHECK_BACK)
											{
												omniture.onRDCPhotographBackPageOtherSideLink();
											}
											else
											{
												omniture.onRDCPhotographFrontPageOtherSideLink();
											}
										}
									}
									
									Activity activity = getActivity();
									
									if(activity instanceof MainActivity)
									{
										if(mSideOfCheck == SIDE_OF_CHECK_BACK)
										{
											((MainActivity)activity).addReviewFrontPicture(mDataIndex, mIsReview, mFromErrorMessage);
										}
										else if(mSideOfCheck == SIDE_OF_CHECK_FRONT)
										{
											((MainActivity)activity).addReviewBackPicture(mDataIndex, mIsReview, mFromErrorMessage);
										}
									}
								}
							});
						}
					}
					
					// Stored whether or not it got a thumbnail, so the completion lock also covers
					// an empty button.
					mOtherSideButton = otherSideButton;
			        viewGroup.addView(otherSideButton);
				}
			}
		}
	}
	
	/**
	 * Adds the shutter button at the center of the shutter frame.
	 */
	private void initializeTakePictureButton(Context context, ViewGroup viewGroup, int id)
	{
		if(context != null && viewGroup != null)
		{
			// Now let's add the button to the view
			ImageButton takePictureButton = new ImageButton(context);
			takePictureButton.setId(id);
			takePictureButton.setBackgroundResource(R.drawable.shutter_selector);
			LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			takePictureButton.setLayoutParams(layoutParams);
			
			// On click we want to take the image
			takePictureButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// A tap before the camera has arrived does nothing; takePicture handles the
					// remaining checks.
					if(mCamera != null)
					{
						takePicture();
					}
				}
			});
	        
	        mTakePictureButton = takePictureButton;
	        viewGroup.addView(takePictureButton);
		}
	}
	
	/**
	 * Creates the tips button on the far side of the settings button from the flash button, with a
	 * 50 dp gap. Clicking it reports the tap, closes both bubbles and their arrows, and shows the
	 * tips dialog.
	 */
	private void initializeTipsButton(Context context, ViewGroup viewGroup, int id, int nextToId, int relativeToId)
	{
		if(context != null && viewGroup != null)
		{
			ImageButton tipsButton = new ImageButton(context);
	        tipsButton.setId(id);
	        tipsButton.setBackgroundResource(R.drawable.tips_selector);
	        
	        LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// In a vertical strip it sits below the settings button; in a horizontal strip it sits
			// to its left.
			switch(mControlsLocation)
			{
				case CONTROLS_RIGHT:
				case CONTROLS_LEFT:
					layoutParams.setMargins(0, (int)convertDPtoPX(50), 0, 0);
					layoutParams.addRule(RelativeLayout.BELOW, nextToId);
					layoutParams.addRule(RelativeLayout.ALIGN_LEFT, relativeToId);
					layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, relativeToId);
					break;
				case CONTROLS_TOP:
				case CONTROLS_BOTTOM:
				default:
					layoutParams.setMargins(0, 0, (int)convertDPtoPX(50), 0);
					layoutParams.addRule(RelativeLayout.LEFT_OF, nextToId);
					layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, relativeToId);
					layoutParams.addRule(RelativeLayout.ALIGN_TOP, relativeToId);
					break;
			}
			tipsButton.setLayoutParams(layoutParams);
	        
	        tipsButton.setOnClickListener(new OnClickListener()
	        {
				@Override
				public void onClick(View view)
				{
					Omniture omniture = Omniture.getInstance();
					
					if(omniture != null)
					{
						if(mIsReview)
						{
							if(mSideOfCheck == SIDE_OF_CHECK_BACK)
							{
								omniture.onRDCPhotographBackRetakePageTipsLink();
							}
							else
							{
								omniture.onRDCPhotographFrontRetakePageTipsLink();
							}
						}
						else
						{
							if(mSideOfCheck == SIDE_OF_CHECK_BACK)
							{
								omniture.onRDCPhotographBackPageTipsLink();
							}
							else
							{
								omniture.onRDCPhotographFrontPageTipsLink();
							}
						}
					}
					
					// If any of the other popups are up, we need to close them first
					if(mFlashBubble != null)
					{
						if(mFlashBubble.isShown())
						{
							mFlashBubble.setVisibility(View.GONE);
						}
					}
					
					if(mFlashBubbleArrow != null)
					{
						if(mFlashBubbleArrow.isShown())
						{
							mFlashBubbleArrow.setVisibility(View.GONE);
						}
					}
					
					if(mSettingsBubble != null)
					{
						if(mSettingsBubble.isShown())
						{
							mSettingsBubble.setVisibility(View.GONE);
						}
					}
					
					if(mSettingsBubbleArrow != null)
					{
						if(mSettingsBubbleArrow.isShown())
						{
							mSettingsBubbleArrow.setVisibility(View.GONE);
						}
					}
					
					// The tips dialog opens on request whatever the viewed flags say, and sets the
					// flag for this side again.
					addTipsPopup();
				}
			});
	        
	        viewGroup.addView(tipsButton);
		}
	}
	
	/**
	 * Creates the 105 dp shutter strip along the controls edge, spanning that edge; the shutter,
	 * cancel and other-side buttons are placed inside it.
	 */
	private RelativeLayout initalizeTakePictureButtonFrame(Context context, RelativeLayout parentView, int id)
	{
		RelativeLayout takePictureButtonFrame = null;
		
		if(context != null && parentView != null)
		{
			takePictureButtonFrame = new RelativeLayout(context);
			takePictureButtonFrame.setId(id);
			LayoutParams takePictureButtonFrameLayout = null;
			// Each case picks a background drawn for that edge and the matching parent-edge rule.
			switch(mControlsLocation)
			{
				case CONTROLS_LEFT:
					takePictureButtonFrame.setBackgroundResource(R.drawable.shutter_bg_left);
					takePictureButtonFrameLayout = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((int)convertDPtoPX(105), LayoutParams.MATCH_PARENT));
					takePictureButtonFrameLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					break;
				case CONTROLS_RIGHT:
					takePictureButtonFrame.setBackgroundResource(R.drawable.shutter_bg_right);
					takePictureButtonFrameLayout = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((int)convertDPtoPX(105), LayoutParams.MATCH_PARENT));
					takePictureButtonFrameLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					break;
				case CONTROLS_TOP:
					takePictureButtonFrame.setBackgroundResource(R.drawable.shutter_bg_top);
					takePictureButtonFrameLayout = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)convertDPtoPX(105)));
					takePictureButtonFrameLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					break;
				case CONTROLS_BOTTOM:
				default:
					takePictureButtonFrame.setBackgroundResource(R.drawable.shutter_bg_bottom);
					takePictureButtonFrameLayout = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)convertDPtoPX(105)));
					takePictureButtonFrameLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					break;
			}
			takePictureButtonFrame.setLayoutParams(takePictureButtonFrameLayout);
			parentView.addView(takePictureButtonFrame);
		}
		
		return takePictureButtonFrame;
	}
	
	/**
	 * Called when the deposit completes: cancel takes its inactive look, and cancel, shutter and
	 * other-side stop responding to clicks. Tap-anywhere capture is still stopped by takePicture's
	 * completion check.
	 */
	@Override
	public void rDCProcessFinished()
	{
		if(mCancelButton != null)
		{
			mCancelButton.setBackgroundResource(R.drawable.cancel_photo_inactive);
			mCancelButton.setClickable(false);
		}
		
		if(mTakePictureButton != null)
		{
			mTakePictureButton.setClickable(false);
		}
		
		if(mOtherSideButton != null)
		{
			mOtherSideButton.setClickable(false);
		}
	}
	
	/**
	 * This will open the camera on a background thread
	 * can only be called when there is an activity
	 */
	private void openCameraOffOfUIThread(final boolean tryAgain)
	{
		// Final so the background task can post the retry and update the progress on this
		// activity.
		final Activity activity = getActivity();
		
		if(activity instanceof MainActivity)
		{
			// The loading progress is shown only when this fragment is on top;
			// returnFromOpenAsyncTask or the failure path below takes it down.
			if(((MainActivity)activity).getTopFragment() == this)
			{
				((MainActivity)activity).addProgressDialogCounter("Loading Camera Preview", false);
			}
		}
		
		// cancel(true) may interrupt the older task's thread, and its onCancelled releases any
		// camera it still opened.
		if(mAsyncTask != null)
		{
			mAsyncTask.cancel(true);
		}
		
		// Each open runs in a fresh task, and the previous task is cancelled first. A cancelled
		// AsyncTask skips onPostExecute, so only the latest task reaches returnFromOpenAsyncTask.
		// A retry is started from the UI thread.
		final Runnable retry = new Runnable()
		{
			@Override
			public void run()
			{
				tryCameraOpenAgain();
			}
		};
		// doInBackground first tries the default camera. If that throws and a retry is allowed, it
		// posts the retry and returns null; otherwise it tries each camera index in turn and
		// returns the first one that opens.
		mAsyncTask = new AsyncTask<Void, Void, Camera>()
		{
			@Override
			protected Camera doInBackground(Void... params)
			{
				// Try to open 1 camera first, then try and open all cameras
				Camera localCameraObject = null;
				
				// Opening the camera can take some time and should be performed on a separate thread from the UI
				try
				{
					// Try opening just this one camera first
					localCameraObject = Camera.open();
				}
				catch(Exception exception)
				{
					// We will handle null values
					if(tryAgain && !isCancelled() && activity != null)
					{
						// We will want to try and remove one time, just in case we ended up showing multiple dialog counters
						// The UI at this point should not be showing multiple progress dialogs, if this happens, someone has coded this logic wrong or we have
						// A start/stop imbalance
						if(activity instanceof MainActivity && ((MainActivity)activity).getTopFragment() == CameraFragment.this)
						{
							((MainActivity)activity).removeDialogCounter(true);
						}
						// With tryAgain set, a failed open releases the camera the activity still
						// holds and starts one more open with tryAgain false, on the UI thread. A
						// busy camera therefore costs at most one retry, not a loop, and this task
						// stops here rather than race the retry for the camera. A cancelled task
						// starts no retry.
						activity.runOnUiThread(retry);
						return null;
					}
				}
				
				if(localCameraObject == null)
				{
					// Example with two cameras and tryAgain false: if index 0 throws, index 1 is
					// tried; if both throw, the loop ends and null is returned. With tryAgain
					// true, the first failure here posts the retry and stops the loop.
					for(int i = 0; i < Camera.getNumberOfCameras(); i++)
					{
						try
						{
							// Try opening the ith camera now
							localCameraObject = Camera.open(i);
						}
						catch(Exception exception)
						{
							// Release the camera held elsewhere and open it again
							if(tryAgain && !isCancelled() && activity != null)
							{
								// We will want to try and remove one time, just in case we ended up showing multiple dialog counters
								// The UI at this point should not be showing multiple progress dialogs, if this happens, someone has coded this logic wrong or we have
								// A start/stop imbalance
								if(activity instanceof MainActivity && ((MainActivity)activity).getTopFragment() == CameraFragment.this)
								{
									((MainActivity)activity).removeDialogCounter(true);
								}
								activity.runOnUiThread(retry);
								break;
							}
						}
						
						if(localCameraObject != null)
						{
							break;
						}
					}
				}
				
				// Null means nothing opened; onPostExecute still passes it to
				// returnFromOpenAsyncTask, which then clears the progress.
				return localCameraObject;
			}
			
			// Only a task that was not cancelled reaches this, so a superseded open never replaces
			// mCamera.
			@Override
			protected void onPostExecute(Camera result)
			{
				returnFromOpenAsyncTask(result);
			}
			
			// AsyncTask calls this instead of onPostExecute once the task is cancelled, with
			// whatever doInBackground returned.
			@Override
			protected void onCancelled(Camera result)
			{
				// A newer open, a pause or leaving the top cancelled this one, so any camera it
				// opened is let go.
				if(result != null)
				{
					result.release();
				}
			}
		};
		
		mAsyncTask.execute();
	}
	
	/**
	 * Removes every child of mParentLayout, the preview and any views from the layout file
	 * included. The fields still point at the detached views until the next addUIElementsToScreen,
	 * and a tap-anywhere click listener on the layout stays set.
	 */
	private void removeUIElementsFromScreen()
	{
		if(mParentLayout != null)
		{
			mParentLayout.removeAllViews();
		}
	}
}
