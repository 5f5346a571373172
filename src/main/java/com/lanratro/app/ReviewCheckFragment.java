/*
 * Shows one side of a captured check for a deposit entry held by the hosting MainActivity, with a
 * thumbnail of the opposite side on an image button. onCreate reads the arguments once: entry
 * index, side shown, review flag and error-return flag. Those four values then pick both the
 * tracking event and the MainActivity navigation call in each of the three public click handlers.
 * onActivityCreated binds the views through getView, so it needs the layout inflated in
 * onCreateView first. Once the deposit is complete, whether at bind time or through
 * rDCProcessFinished, the buttons are made unclickable, and orientation changes swap which label
 * is visible.
 */
package com.lanratro.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratro.R;
import com.lanratro.app.callback.OnViewPageChangeListener;
import com.lanratro.app.callback.RDCCompleteListener;
import com.lanratro.data.RemoteDepositData;
import com.lanratro.utils.Omniture;

/**
 * Implements the page callbacks to show or hide the action bar, and the completion callback to
 * lock the buttons.
 */
public class ReviewCheckFragment extends TDFragment implements OnViewPageChangeListener,
		RDCCompleteListener
{
	/**
	 * Argument keys read in onCreate; a caller sets the review flag, entry index, error-return
	 * flag and side shown by putting these in the fragment's arguments.
	 */
	public static final String IS_REVIEW = "com.lanratro.app.ReviewCheckFragment.isReview";
	public static final String DATA_INDEX_KEY = "com.lanratro.app.ReviewCheckFragment.DataIndex";
	public static final String FROM_ERROR = "com.lanratro.app.ReviewCheckFragment.FromErrorMessage";
	public static final String SIDE_OF_CHECK_KEY = "com.lanratro.app.ReviewCheckFragment.SideOfCheck";

	/**
	 * The image and tracking branches treat any value other than 0 as front, but the labels only
	 * get text for exactly 1 or 0, so a value such as 2 shows the front image with no label text.
	 */
	public static final int SIDE_OF_CHECK_FRONT = 1;
	public static final int SIDE_OF_CHECK_BACK = 0;

	/**
	 * Starts true and is cleared on the first onActivityCreated, so the page view is reported once
	 * per fragment instance.
	 */
	private boolean mTrackPage = true;
	private boolean mIsReview;
	/**
	 * Holds -1 when no index argument is given; onActivityCreated then binds nothing, while the
	 * click handlers still pass -1 on to the activity.
	 */
	private int mDataIndex;

	private Button mRightButton;
	private Button mRetakeButton;
	private TextView mLabelTop;
	private TextView mLabelBottom;
	private boolean mFromErrorMessage;
	private ImageButton mOtherSideButton;

	private int mSideOfCheck;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Missing arguments fall back to an empty bundle, so the defaults apply: not review, index
		// -1, not from error, front side.
		if ( args == null )
		{
			args = new Bundle();
		}

		mIsReview = args.getBoolean(IS_REVIEW, false);
		mDataIndex = args.getInt(DATA_INDEX_KEY, -1);
		mFromErrorMessage = args.getBoolean(FROM_ERROR, false);
		mSideOfCheck = args.getInt(SIDE_OF_CHECK_KEY, SIDE_OF_CHECK_FRONT);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent, so layout parameters on the layout's root element are not
		// applied.
		View ret = inflater.inflate(R.layout.review_check, null);

		return ret;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if ( mTrackPage )
		{
			mTrackPage = false;

			Omniture omniture = Omniture.getInstance();
			if ( omniture != null )
			{
				// The review flag picks the retake variants and the side picks back or front; for
				// example, review true with side 0 reports the back retake page.
				if ( mIsReview )
				{
					if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
					{
						omniture.onRDCVerifyCheckBackRetakePage();
					}
					else
					{
						omniture.onRDCVerifyCheckFrontRetakePage();
					}
				}
				else
				{
					if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
					{
						omniture.onRDCVerifyCheckBackPage();
					}
					else
					{
						omniture.onRDCVerifyCheckFrontPage();
					}
				}
			}
		}

		Activity activity = getActivity();
		if ( activity instanceof MainActivity )
		{
			MainActivity mainActivity = (MainActivity) activity;

			// A negative index leaves every view unbound, so the button fields stay null and
			// rDCProcessFinished has nothing to lock.
			if ( mDataIndex >= 0 )
			{
				RemoteDepositData rdcData = mainActivity.getRDCDataAtIndex(mDataIndex);

				View view = getView();
				if ( view != null )
				{
					Resources viewResources = view.getResources();

					// Stays null if the view has no resources; the label checks below then behave
					// as in portrait.
					Configuration configuration = null;

					if ( viewResources != null )
					{
						configuration = viewResources.getConfiguration();
					}

					// BUTTONS
					View button = view.findViewById(R.id.ReviewCheckRightButton);
					if ( button instanceof Button )
					{
						mRightButton = (Button) button;

						// Locks only an entry that is already complete at bind time; otherwise
						// rDCProcessFinished locks it later.
						if ( rdcData != null && rdcData.getIsComplete() )
						{
							mRightButton.setBackgroundResource(R.drawable.button_green_inactive);
							mRightButton.setClickable(false);
						}
					}

					button = view.findViewById(R.id.ReviewCheckRetakeButton);
					if ( button instanceof Button )
					{
						mRetakeButton = (Button) button;

						if ( rdcData != null && rdcData.getIsComplete() )
						{
							mRetakeButton.setBackgroundResource(R.drawable.button_green_inactive);
							mRetakeButton.setClickable(false);
						}
					}

					View imageButton = view.findViewById(R.id.ReviewCheckOtherSideImageButton);
					if ( imageButton instanceof ImageButton )
					{
						mOtherSideButton = (ImageButton) imageButton;

						if ( rdcData != null && rdcData.getIsComplete() )
						{
							mOtherSideButton.setClickable(false);
						}
					}

					// ///////IMAGE VIEW//////////

					View imageView = view.findViewById(R.id.ReviewCheckImageView);
					if ( imageView instanceof ImageView )
					{
						ImageView image = (ImageView) imageView;
						if ( rdcData != null )
						{
							byte[] checkDataArray;

							if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
							{
								checkDataArray = rdcData.getBackCheckData();
							}
							else
							{
								checkDataArray = rdcData.getFrontCheckData();
							}

							if ( checkDataArray != null && checkDataArray.length > 0 )
							{
								BitmapFactory.Options bitOptions = new BitmapFactory.Options();
								// A sample size of 4 decodes at a quarter of each dimension, so a
								// 2000x1000 capture becomes about 500x250, one sixteenth of the
								// pixels.
								bitOptions.inSampleSize = 4;
								Bitmap bitmap = BitmapFactory.decodeByteArray(checkDataArray, 0, checkDataArray.length, bitOptions);
								Resources resources = getResources();
								// If decoding fails, the image view keeps whatever the layout
								// gives it.
								if ( bitmap != null && resources != null )
								{
									BitmapDrawable checkDrawable = new BitmapDrawable(resources, bitmap);
									image.setImageDrawable(checkDrawable);
								}
							}
						}
					}

					// //////TEXTVIEWS///////
					View textView = view.findViewById(R.id.ReviewCheckBottomLabelTextView);
					if ( textView instanceof TextView )
					{
						mLabelBottom = (TextView) textView;
						// Hidden first and shown only in landscape, so a null configuration leaves
						// it hidden.
						mLabelBottom.setVisibility(View.GONE);

						// The bottom label is only shown in landscape
						if ( configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE )
						{
							mLabelBottom.setVisibility(View.VISIBLE);
						}

						// Set Front/Back of Check Label
						if ( mSideOfCheck == SIDE_OF_CHECK_FRONT )
						{
							mLabelBottom.setText(R.string.REVIEW_CHECK_FRONT_OF_CHECK);
						}
						else if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
						{
							mLabelBottom.setText(R.string.REVIEW_CHECK_BACK_OF_CHECK);
						}
					}

					textView = view.findViewById(R.id.ReviewCheckTopLabelTextView);
					if ( textView instanceof TextView )
					{

						mLabelTop = (TextView) textView;

						// The top label is hidden in landscape
						if ( configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE )
						{
							// Outside landscape it is never set here, so it keeps the layout's own
							// visibility.
							mLabelTop.setVisibility(View.GONE);
						}

						// Set Front/Back of Check Label
						if ( mSideOfCheck == SIDE_OF_CHECK_FRONT )
						{
							mLabelTop.setText(R.string.REVIEW_CHECK_FRONT_OF_CHECK);
						}
						else if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
						{
							mLabelTop.setText(R.string.REVIEW_CHECK_BACK_OF_CHECK);
						}
					}

					// This is the same view as mOtherSideButton, looked up again to show the
					// opposite side.
					View otherSideImageButton = view.findViewById(R.id.ReviewCheckOtherSideImageButton);
					if ( otherSideImageButton instanceof ImageButton )
					{
						ImageButton button2 = (ImageButton) otherSideImageButton;

						if ( rdcData != null )
						{
							byte[] checkData;

							if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
							{
								checkData = rdcData.getFrontCheckData();
							}
							else
							{
								checkData = rdcData.getBackCheckData();
							}

							if ( checkData != null && checkData.length > 0 )
							{
								BitmapFactory.Options options = new BitmapFactory.Options();
								// A sample size of 8 keeps one eighth of each dimension, e.g.
								// 2000x1000 becomes about 250x125, enough for a thumbnail.
								options.inSampleSize = 8;
								Bitmap bitmap = BitmapFactory.decodeByteArray(checkData, 0, checkData.length, options);
								Resources resources = getResources();
								// If decoding fails, the clickable state set by the completion
								// check above is left as it was.
								if ( bitmap != null && resources != null )
								{
									BitmapDrawable actDrawable = new BitmapDrawable(resources, bitmap);
									button2.setImageDrawable(actDrawable);
									// This runs after the completion check above, so a completed
									// deposit keeps the button locked.
									button2.setClickable(!rdcData.getIsComplete());
								}
							}
							else
							{
								// No opposite side has been captured, so there is nothing to
								// switch to.
								button2.setClickable(false);
							}
						}
					}

				}
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Mirrors the label rule of onActivityCreated; any orientation other than landscape,
		// including undefined, gets the portrait arrangement. Null checks cover a change that
		// arrives before the labels are bound.
		switch ( newConfig.orientation )
		{

			case Configuration.ORIENTATION_LANDSCAPE:
				if ( mLabelBottom != null )
				{
					mLabelBottom.setVisibility(View.VISIBLE);
				}
				if ( mLabelTop != null )
				{
					mLabelTop.setVisibility(View.GONE);
				}
				break;

			default:
				if ( mLabelBottom != null )
				{
					mLabelBottom.setVisibility(View.GONE);
				}
				if ( mLabelTop != null )
				{
					mLabelTop.setVisibility(View.VISIBLE);
				}
				break;
		}

		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFragmentMoving()
	{
		// The action bar call needs Honeycomb or later, hence the NewApi suppression; on older
		// versions this does nothing.
		if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB )
		{
			Activity activity = getActivity();
			if ( activity != null )
			{
				ActionBar actionBar = activity.getActionBar();
				if ( actionBar != null )
				{
					// Shown while the page moves; onFragmentMovedToTop hides it again once this
					// page is on top.
					actionBar.show();
				}
			}
		}

	}

	/**
	 * Nothing to do for this page.
	 */
	@Override
	public void onFragmentMovedOffTop()
	{
	}

	@SuppressLint("NewApi")
	@Override
	public void onFragmentMovedToTop()
	{
		if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB )
		{
			Activity activity = getActivity();
			if ( activity != null )
			{
				ActionBar actionBar = activity.getActionBar();
				if ( actionBar != null )
				{
					actionBar.hide();
				}
			}
		}

	}

	@Override
	public void onFragmentSelected()
	{
	}

	/**
	 * Reports the other-side event for the current flow and side, then opens review of the
	 * opposite side with the same index and flags; for example, viewing side 0 leads to
	 * addReviewFrontPicture.
	 */
	public void processOtherSideButtonClick()
	{
		Omniture omniture = Omniture.getInstance();
		if ( omniture != null )
		{
			if ( mIsReview )
			{
				if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
				{
					omniture.onRDCVerifyCheckBackRetakePageOtherSideLink();
				}
				else
				{
					omniture.onRDCVerifyCheckFrontRetakePageOtherSideLink();
				}
			}
			else
			{
				if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
				{
					omniture.onRDCVerifyCheckBackPageOtherSideLink();
				}
				else
				{
					omniture.onRDCVerifyCheckFrontPageOtherSideLink();
				}
			}
		}

		Activity activity = this.getActivity();
		if ( activity instanceof MainActivity )
		{
			MainActivity mainActivity = (MainActivity) activity;
			if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
			{
				mainActivity.addReviewFrontPicture(mDataIndex, mIsReview, mFromErrorMessage);
			}
			else
			{
				mainActivity.addReviewBackPicture(mDataIndex, mIsReview, mFromErrorMessage);
			}

		}
	}

	/**
	 * Reports the retake event, then restarts capture of the same side; the error-return flag
	 * passed on is false whatever mFromErrorMessage holds.
	 */
	public void processRetakeButtonClick()
	{
		Omniture omniture = Omniture.getInstance();
		if ( omniture != null )
		{
			if ( mIsReview )
			{
				if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
				{
					omniture.onRDCVerifyCheckBackRetakePageRetakeLink();
				}
				else
				{
					omniture.onRDCVerifyCheckFrontRetakePageRetakeLink();
				}
			}
			else
			{
				if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
				{
					omniture.onRDCVerifyCheckBackPageRetakeLink();
				}
				else
				{
					omniture.onRDCVerifyCheckFrontPageRetakeLink();
				}
			}
		}

		Activity activity = this.getActivity();
		if ( activity instanceof MainActivity )
		{
			MainActivity mainActivity = (MainActivity) activity;
			if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
			{
				mainActivity.addTakeBackPicture(mDataIndex, mIsReview, false);
			}
			else
			{
				mainActivity.addTakeFrontPicture(mDataIndex, mIsReview, false);
			}
		}
	}

	/**
	 * Continue path: in the review flow it always goes to addReviewRDC. Otherwise the front side
	 * moves on to capturing the back, and the back side goes to addReviewRDC when returning from
	 * an error, or to account selection when not.
	 */
	public void processRightButtonClick()
	{
		Omniture omniture = Omniture.getInstance();
		if ( omniture != null )
		{
			if ( mIsReview )
			{
				if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
				{
					omniture.onRDCVerifyCheckBackRetakePageContinueLink();
				}
				else
				{
					omniture.onRDCVerifyCheckFrontRetakePageContinueLink();
				}
			}
			else
			{
				if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
				{
					omniture.onRDCVerifyCheckBackPageContinueLink();
				}
				else
				{
					omniture.onRDCVerifyCheckFrontPageContinueLink();
				}
			}
		}

		Activity activity = this.getActivity();
		if ( activity instanceof MainActivity )
		{
			MainActivity mainActivity = (MainActivity) activity;

			if ( mIsReview )
			{
				mainActivity.addReviewRDC(mDataIndex);
			}
			else
			{
				if ( mSideOfCheck == SIDE_OF_CHECK_BACK )
				{
					if ( mFromErrorMessage )
					{
						mainActivity.addReviewRDC(mDataIndex);
					}
					else
					{
						mainActivity.addAccountSelectFragment(mDataIndex);

					}
				}
				else
				{
					mainActivity.addTakeBackPicture(mDataIndex, mIsReview, mFromErrorMessage);
				}
			}
		}
	}

	/**
	 * Applies the same lock as bind time; fields not yet bound are skipped, and the other-side
	 * button keeps its look and only stops taking clicks.
	 */
	@Override
	public void rDCProcessFinished()
	{
		if ( mRetakeButton != null )
		{
			mRetakeButton.setBackgroundResource(R.drawable.button_green_inactive);
			mRetakeButton.setClickable(false);
		}

		if ( mRightButton != null )
		{
			mRightButton.setBackgroundResource(R.drawable.button_green_inactive);
			mRightButton.setClickable(false);
		}

		if ( mOtherSideButton != null )
		{
			mOtherSideButton.setClickable(false);
		}

	}
}
