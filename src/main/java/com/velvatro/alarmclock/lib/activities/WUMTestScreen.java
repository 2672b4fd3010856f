/*
 * Runs one wake-up method on its own, outside a real alarm, chosen by the index passed in the
 * launching intent. onCreate reads that index and the 12/24-hour setting and binds the alarm
 * screen layout. updateViews then shows the method's tinted icon, builds the matching WakeUpMethod
 * and adds it to the content area. While the activity is started, two Handler tasks refresh the
 * clock each second and blink its separator, and onStop cancels both. When the method reports
 * through the listener callback that it is done, the screen finishes.
 */
package com.velvatro.alarmclock.lib.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.Fonts;
import com.velvatro.alarmclock.lib.R;
import com.velvatro.alarmclock.lib.wums.BarcodeMethod;
import com.velvatro.alarmclock.lib.wums.MathMethod;
import com.velvatro.alarmclock.lib.wums.MemoryMethod;
import com.velvatro.alarmclock.lib.wums.OrderMethod;
import com.velvatro.alarmclock.lib.wums.PairsMethod;
import com.velvatro.alarmclock.lib.wums.RepeatMethod;
import com.velvatro.alarmclock.lib.wums.RewriteMethod;
import com.velvatro.alarmclock.lib.wums.ShakeMethod;
import com.velvatro.alarmclock.lib.wums.WUMConstants;
import com.velvatro.alarmclock.lib.wums.WakeUpMethod;
import com.velvatro.logger.Logger;

import java.util.Calendar;

public class WUMTestScreen extends Activity implements WakeUpMethod.WUMListener
{
	/**
	 * Intent extra key holding the method index, 0 to 7 as handled by the switch in updateViews; a
	 * missing extra yields -1.
	 */
	public static String				EXTRA_METHOD_ID	= "METHOD_ID";

	private int							mMethodId;
	/**
	 * Taken from the app's time format preference, falling back to the system 12/24-hour setting
	 * when that preference was never stored.
	 */
	private boolean						mIs24hMode;

	WakeUpMethod						mCurrentMethod;

	LinearLayout						mMainLayout;
	LinearLayout						mMethodsLayout;
	LinearLayout						mContentLayout;

	private Typeface					mFontAll;
	private Typeface					mFontTime;
	private TextView					mTimeTextViewHour;
	private TextView					mTimeTextViewDots;
	private TextView					mTimeTextViewMinute;
	private TextView					mTimeTextViewAMPM;

	private Handler						mHandler;

	/**
	 * Toggles the separator between visible and invisible and then reposts itself, so it shows for
	 * one second and hides for the next.
	 */
	private Runnable					mTimeDotsUpdateTask	= new Runnable()
															{
																public void run()
																{
																	if (mTimeTextViewDots.getVisibility() == View.VISIBLE)
																	{
																		mTimeTextViewDots.setVisibility(View.INVISIBLE);
																	}
																	else
																	{
																		mTimeTextViewDots.setVisibility(View.VISIBLE);
																	}
																	putTimeDotsUpdateTask();
																}
															};

	/**
	 * Redraws the clock, then reposts itself to fire on the next whole second so minute changes
	 * appear without drift; e.g. at 10:15:42.730 the target is 10:15:43.000 and the delay is about
	 * 270 ms.
	 */
	private Runnable					mTimeUpdateTask		= new Runnable()
															{
																public void run()
																{
																	Calendar now = Calendar.getInstance();
																	updateTime(now);

																	// update time every second, aligned to the
																	// start of the next full second
																	now.set(Calendar.MILLISECOND, 0);
																	now.add(Calendar.SECOND, 1);

																	putTimeUpdateTask(now.getTimeInMillis()
																			- System.currentTimeMillis());
																}
															};

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		try
		{
			// Android requires the no-title feature to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.alarm_screen);
			Logger.initialize(this, "WUMTestScreen create");
			
			mMethodId = getIntent().getIntExtra(EXTRA_METHOD_ID, -1);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			mIs24hMode = prefs.getBoolean(getString(R.string.time_format_key),
					DateFormat.is24HourFormat(WUMTestScreen.this));

			initializeViews();
			updateViews();

			// This handler is used by onStart, onStop and both post helpers.
			mHandler = new Handler();
		}
		catch (Exception e)
		{
			Logger.log("ERROR WUMTestScreen onCreate");
			Logger.logExceptionBugsense(e);
		}
	}

	private void initializeViews()
	{
		mFontAll = Fonts.getFont(this, Fonts.FONT_NORMAL);
		mFontTime = Fonts.getFont(this, Fonts.FONT_TIME);

		mMainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		mMethodsLayout = (LinearLayout) mMainLayout.findViewById(R.id.methodsLayout);
		mContentLayout = (LinearLayout) mMainLayout.findViewById(R.id.contentLayout);

		mTimeTextViewHour = (TextView) findViewById(R.id.timeHour);
		mTimeTextViewHour.setTypeface(mFontTime);
		mTimeTextViewDots = (TextView) findViewById(R.id.timeDots);
		mTimeTextViewDots.setTypeface(mFontTime);
		mTimeTextViewMinute = (TextView) findViewById(R.id.timeMinute);
		mTimeTextViewMinute.setTypeface(mFontTime);
		mTimeTextViewAMPM = (TextView) findViewById(R.id.timeAMPM);
		mTimeTextViewAMPM.setTypeface(mFontTime);

		TextView descText = (TextView) findViewById(R.id.desc);
		descText.setTypeface(mFontAll);
		descText.setText(R.string.wums_test_description);
	}

	private void updateViews()
	{
		try
		{
			mMethodsLayout.removeAllViews();

			// The icon width is capped at one fourteenth of the screen width; e.g. a screen 720 px
			// wide gives at most 51 px.
			int width = getWindowManager().getDefaultDisplay().getWidth();
			width = width / 14;

			ImageView img = new ImageView(this);
			img.setImageResource(WUMConstants.DRAWABLES_IDS[mMethodId]);
			img.setAdjustViewBounds(true);
			img.setMaxWidth(width);
			img.setPadding(0, 0, 6, 0);

			// SRC_ATOP recolors the icon's opaque pixels with the configured color while keeping
			// its shape.
			int color = getResources().getColor(R.color.alarm_wums_icons);
			img.getDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

			mMethodsLayout.addView(img);

			// Each index builds its wake-up method with this activity as both context and
			// listener; the barcode method also gets a true flag.
			switch (mMethodId)
			{
			case 0:
				mCurrentMethod = new MathMethod(this, this);
				break;
			case 1:
				mCurrentMethod = new MemoryMethod(this, this);
				break;
			case 2:
				mCurrentMethod = new OrderMethod(this, this);
				break;
			case 3:
				mCurrentMethod = new RepeatMethod(this, this);
				break;
			case 4:
				mCurrentMethod = new BarcodeMethod(this, this, true);
				break;
			case 5:
				mCurrentMethod = new ShakeMethod(this, this);
				break;
			case 6:
				mCurrentMethod = new RewriteMethod(this, this);
				break;
			case 7:
				mCurrentMethod = new PairsMethod(this, this);
				break;
			}
			mContentLayout.addView(mCurrentMethod);
			// onShown is called only after the method view is attached to the layout.
			mCurrentMethod.onShown();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onStart()
	{
		Logger.log("WUMTestScreen onStart");
		
		// A zero delay draws the time at once, and later runs realign themselves to whole seconds.
		putTimeUpdateTask(0);
		putTimeDotsUpdateTask();
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		Logger.log("WUMTestScreen onStop");
		
		// Cancels both repeating tasks so nothing updates the views while the screen is not
		// visible; onStart posts them again.
		mHandler.removeCallbacks(mTimeUpdateTask);
		mHandler.removeCallbacks(mTimeDotsUpdateTask);
		super.onStop();
	}

	private void putTimeDotsUpdateTask()
	{
		// Removing any pending run first keeps at most one instance queued, so calls from both
		// onStart and the task itself do not speed up the blinking.
		mHandler.removeCallbacks(mTimeDotsUpdateTask);
		mHandler.postDelayed(mTimeDotsUpdateTask, 1000);
	}

	private void updateTime(Calendar currentTime)
	{
		// In 12-hour mode, hour 0 shows as 12 am and hour 13 as 01 pm. Hours and minutes are
		// zero-padded to two digits, so minute 5 shows as 05. The am/pm view is left untouched in
		// 24-hour mode.
		int num = currentTime.get(Calendar.HOUR_OF_DAY);
		if (!mIs24hMode)
		{
			mTimeTextViewAMPM.setText(num < 12 ? "am" : "pm");
			num = num % 12;
			if (num == 0)
				num = 12;
		}
		mTimeTextViewHour.setText(num < 10 ? "0" + num : "" + num);

		num = currentTime.get(Calendar.MINUTE);
		mTimeTextViewMinute.setText(num < 10 ? "0" + num : "" + num);
	}

	private void putTimeUpdateTask(long delay)
	{
		// Same single-instance rule as the dots task, here with a delay given by the caller.
		mHandler.removeCallbacks(mTimeUpdateTask);
		mHandler.postDelayed(mTimeUpdateTask, delay);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Forwards results to the running method, for a method that launched another activity;
		// with no method there is nothing to forward.
		if (mCurrentMethod != null)
			mCurrentMethod.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Finishing the method closes the test screen.
	 */
	public void onWUMFinished()
	{
		finish();
	}

	/**
	 * Delay reports from the method are ignored on this screen.
	 */
	public void onWUMActionOccured(int secondsDelay)
	{
	}
}
