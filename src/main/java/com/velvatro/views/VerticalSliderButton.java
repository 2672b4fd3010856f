package com.velvatro.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Vertical slider button is seekbar-like view that has buttons on top and bottom and slider in the middle that the user needs to drag
 * to the top or to the bottom to trigger action( ActionListener in constructor of this view)
 * <p/>
 * After release the slider moves automatically back to its starting position after CENTERING_DELAY
 * with the speed specified in PROGRESS_PER_SECOND variable
 * <p/>
 * The slider can be blocked and unblocked
 */
@SuppressLint("ViewConstructor")
public class VerticalSliderButton extends RelativeLayout implements View.OnTouchListener {

	/** if slider is moved up-down automatically back to start by this speed in seconds for range of 0-1, default is 3 */
	float PROGRESS_PER_SECOND = 3.0f;

	/** delay before slider is moved up-down automatically back to start, default is 0 */
	long CENTERING_DELAY = 0;

	View mTopView;
	View mBottomView;
	View mSliderButton;
	ActionListener mTopSelectedAction;
	ActionListener mBottomSelectedAction;

	int mLayoutHeight;
	int mSliderHeight;
	/**
	 * 0 is the top and 1 is the bottom. The slider's topMargin is (mLayoutHeight - mSliderHeight)
	 * * progress.
	 */
	float mSliderProgress;

	RelativeLayout.LayoutParams mSliderButtonParams;

	/** marker for slider moved by touch */
	float dy;

	private Handler mHandler;
	private MovingRunnable mMovingRunnable;
	/** progress where slider is moved back if slider is moved up-down automatically */
	private float mStartingPositionProgress;
	/** flag for slider moved up-down automatically */
	private boolean mMovingEnabled = false;
	/** time when automatic moving step was last scheduled */
	private long mLastMovingTime;
	private float mTopSelectedProgress = 0.0f;
	private float mBottomSelectedProgress = 1.0f;

	private boolean mIsBlocked = false;

	/**
	 * The slider is placed only after all three views report a layout following the latest size
	 * change.
	 */
	private boolean mTopViewSizeIsActual;
	private boolean mBottomViewSizeIsActual;
	private boolean mSliderViewSizeIsActual;

	/**
	 * Callback listener to get user selected top or bottom based on drag progress
	 */
	public interface ActionListener {
		void onAction();
	}

	/**
	 * Vertical slider buttons initialisation
	 */
	public VerticalSliderButton(Context context, Drawable backgroundDrawable, View sliderView, View topView, ActionListener topSelectedAction, View bottomView, ActionListener bottomSelectedAction) {
		super(context);

		// set background
		if (backgroundDrawable != null)
			setBackgroundDrawable(backgroundDrawable);

		// init handler
		mHandler = new Handler();
		mMovingRunnable = new MovingRunnable();

		initializeViews(context, sliderView, topView, bottomView);
		initializeListeners(topSelectedAction, bottomSelectedAction);
	}

	/**
	 * Initialize views layout and values
	 */
	private void initializeViews(Context context, View sliderView, View topView, View bottomView) {
		// top
		if (topView != null) {
			mTopView = topView;
			LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			addView(mTopView, layoutParams);
		}

		// bottom
		if (bottomView != null) {
			mBottomView = bottomView;
			LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			addView(mBottomView, layoutParams);
		}

		// slider button
		mSliderButton = sliderView;
		// Used as the slider's height: 60 dp at density 2.0 is 120 px.
		int buttonWidth = 60;
		int buttonWidthPx = (int) (buttonWidth * context.getResources().getDisplayMetrics().density);
		mSliderButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				buttonWidthPx);
		addView(mSliderButton, mSliderButtonParams);
		// Hidden until initializeSliderPosition computes its first position.
		mSliderButton.setVisibility(View.INVISIBLE);
		mSliderButton.setOnTouchListener(this);
	}

	/**
	 * Initialize listeners passed in constructor of this view
	 */
	private void initializeListeners(ActionListener topSelectedAction, ActionListener bottomSelectedAction) {
		// A listener whose view is absent is dropped, so that end never fires.
		if (mTopView != null)
			this.mTopSelectedAction = topSelectedAction;

		if (mBottomView != null)
			this.mBottomSelectedAction = bottomSelectedAction;
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);

		mLayoutHeight = height;

		// A size change invalidates all three. Each flag is set again by its one-shot layout
		// listener, or at once when the view is absent.
		mTopViewSizeIsActual = false;
		mBottomViewSizeIsActual = false;
		mSliderViewSizeIsActual = false;

		setSizeListeners();
	}

	private void setSizeListeners() {
		// listeners for buttons size
		if (mTopView != null) {
			mTopView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removing itself makes this fire once per size change.
					mTopView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					mTopViewSizeIsActual = true;
					if (mTopViewSizeIsActual && mBottomViewSizeIsActual && mSliderViewSizeIsActual)
						initializeSliderPosition();
				}
			});
		}
		else
			mTopViewSizeIsActual = true;

		// bottom
		if (mBottomView != null) {
			mBottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mBottomView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					mBottomViewSizeIsActual = true;
					if (mTopViewSizeIsActual && mBottomViewSizeIsActual && mSliderViewSizeIsActual)
						initializeSliderPosition();
				}
			});
		} else
			mBottomViewSizeIsActual = true;

		// listener for slider button
		mSliderButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Read here so the height is known before initializeSliderPosition uses it.
				mSliderHeight = mSliderButton.getHeight();
				mSliderButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mSliderViewSizeIsActual = true;
				if (mTopViewSizeIsActual && mBottomViewSizeIsActual && mSliderViewSizeIsActual)
					initializeSliderPosition();
			}
		});
	}

	/** Re-initiates slider position with slider position based on progress range and buttons positions and size */
	private void initializeSliderPosition() {
		// set start position for slider
		float startPositionProgress;
		// With one end view missing, the slider rests at that end's threshold, whose action is
		// null.
		if (mTopView == null)
			startPositionProgress = mTopSelectedProgress;
		else if (mBottomView == null)
			startPositionProgress = mBottomSelectedProgress;
		else
			startPositionProgress = ((mBottomSelectedProgress - mTopSelectedProgress) / 2.0f);
		mStartingPositionProgress = startPositionProgress;
		mSliderButton.setVisibility(View.VISIBLE);
		setSliderProgress(startPositionProgress);
	}

	/**
	 * Set progress of slider position and do listener events when needed
	 */
	private void setSliderProgress(float progress) {
		// While blocked, progress and position stay unchanged.
		if (!mIsBlocked) {
			if (progress < 0)
				progress = 0;
			else if (progress > 1.0f)
				progress = 1.0f;

			mSliderProgress = progress;

			// Example: layout 400 px, slider 120 px, progress 0.5 gives topMargin 140.
			int sliderPosition = (int) ((mLayoutHeight - mSliderHeight) * progress);

			// Callbacks fire on every call that lands at or past a threshold, so a drag held at an
			// end calls them repeatedly.
			setSliderPosition(sliderPosition);

			// notify listener if selected
			if (mTopSelectedAction != null && progress <= mTopSelectedProgress)
				mTopSelectedAction.onAction();
			else if (mBottomSelectedAction != null && progress >= mBottomSelectedProgress)
				mBottomSelectedAction.onAction();
		}
	}

	private void setSliderPosition(int position) {
		mSliderButtonParams.topMargin = position;
		mSliderButton.setLayoutParams(mSliderButtonParams);
	}

	/**
	 * When slider is touched:
	 * - stop automatic moving on press, drag the slider on move, restart automatic moving on release
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!mIsBlocked) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Keeps the automatic return from rescheduling while the finger holds the
					// slider.
					mMovingEnabled = false;
					mHandler.removeCallbacks(mMovingRunnable);
					// Touch Y is relative to the slider, which moves with the finger, so later Y
					// values differ from this one only by the finger's travel.
					dy = event.getY();
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					mMovingEnabled = true;
					postMovingRunnable();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					float y = event.getY();
					float diff = y - dy;
					// New top margin in px, truncated. Example: margin 140, a 30 px move and a 280
					// px range give 170/280, about 0.61.
					float newY = (int) (mSliderButtonParams.topMargin + diff);
					setSliderProgress(newY / (mLayoutHeight - mSliderHeight));
				}
			}
		}
		// Consuming the event keeps MOVE and UP events coming to this slider.
		return true;
	}

	/** Move slider towards the start by the time passed since last move */
	private synchronized void moveTowardsStart() {
		if (!mIsBlocked) {
			// The step scales with real elapsed time, so speed does not depend on how often the
			// handler runs. At 3.0 per second, 50 ms gives 0.15.
			long timeMoved = System.currentTimeMillis() - mLastMovingTime;
			float progressChange = PROGRESS_PER_SECOND * timeMoved / 1000.0f;
			float progressRemaining = Math.abs(mStartingPositionProgress - mSliderProgress);
			// do not overstep target position
			if (progressChange > progressRemaining) {
				// Landing exactly on the start also stops rescheduling.
				progressChange = progressRemaining;
				mMovingEnabled = false;
			}
			// move slider
			if (mSliderProgress < mStartingPositionProgress) {
				setSliderProgress(mSliderProgress + progressChange);
			} else {
				setSliderProgress(mSliderProgress - progressChange);
			}
		}
	}

	/** Post moving runnable after delay */
	private void postMovingRunnable() {
		if (!mIsBlocked) {
			mLastMovingTime = System.currentTimeMillis();
			// Every step, not only the first, is posted with CENTERING_DELAY. The default 0 means
			// the next free handler turn.
			mHandler.postDelayed(mMovingRunnable, CENTERING_DELAY);
		}
	}

	/**
	 * Stop moving slider
	 */
	public synchronized void block() {
		// block
		mIsBlocked = true;

		// remove pending moving runnable
		mHandler.removeCallbacks(mMovingRunnable);
	}

	/** Unblock slider and start timer */
	public synchronized void unblock() {
		// unblock
		mIsBlocked = false;
		// Resumes the return toward the start from wherever the slider was frozen.
		mMovingEnabled = true;

		// start runnable with delay
		postMovingRunnable();
	}

	/** Class used to move slider up down after delay when mMovingEnabled == true */
	private class MovingRunnable implements Runnable {
		/**
		 * The loop ends when the slider is blocked or once moveTowardsStart reaches the start and
		 * clears mMovingEnabled.
		 */
		public void run() {
			if (!mIsBlocked) {
				moveTowardsStart();
				if (mMovingEnabled)
					postMovingRunnable();
			}
		}
	}
}
