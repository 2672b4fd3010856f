/*
 * Shows a summary after an alarm is dismissed or snoozed, then closes itself after a ten-second
 * countdown. onCreate reads the intent and preferences and wires the views, then updateSummary
 * queries the next alarm, fills in the day line and starts a Handler tick that reruns every
 * second. The exit button, the countdown reaching zero and onPause all go through finish, which
 * stops the countdown, launches ExiterAlarmOn and removes the task. The analytics session, when
 * present, gets at most one exit report, because each of these paths nulls it after reporting.
 */
package com.velvatro.alarmclock.lib.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvatro.alarmclock.lib.LayoutIds;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.ArrayIds;
import com.velvatro.alarmclock.lib.ViewIds;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.dialogs.MessageDialog;
import com.velvatro.core.BaseAlarmActivity;
import com.velvatro.core.FeatureFlags;
import com.velvatro.core.analytics.AlarmSession;
import com.velvatro.core.analytics.AlarmEvent;
import com.velvatro.util.FontLoader;
import com.velvatro.util.Dimens;
import com.velvatro.logger.Logger;
import com.velvatro.views.DigitalClock;
import com.velvatro.views.DigitalClockStatic;
import com.velvatro.views.TextButton;

import java.util.Calendar;

public class AlarmSumUpScreen extends BaseAlarmActivity {

	public static String SNOOZED_EXTRA = "snoozed";
	/**
	 * Seconds shown when the countdown starts; the screen exits ten ticks later, one tick per
	 * second.
	 */
	private final int COUNTDOWN_START = 10;
	protected String timeToExitText;
	protected int countdownSeconds;

	/**
	 * Set by the first finish call, so later calls, including the one onPause makes while the
	 * activity is closing, skip the exit launch.
	 */
	protected boolean finishing;
	/**
	 * True from initState until finish; onPause only closes the screen while this is set.
	 */
	protected boolean active;

	protected SharedPreferences preferences;
	protected TextView topTextView;
	protected TextView middleTextView;
	protected TextView daysTextView;
	protected TextView bottomTextView;
	protected DigitalClockStatic bigClock;
	protected TextButton exitButton;
	protected boolean snoozed;

	public Handler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Dimens.prepareWindow(getWindow());

		setContentView(LayoutIds.alarmsumup_screen);

		initState();

		// The default comes from a string resource parsed as an integer, and any nonzero value
		// means true.
		boolean hideKeylock = preferences.getBoolean(getString(StringIds.hide_keylock_key), Integer.valueOf(getString(StringIds.hide_keylock_def)) != 0);
		if (hideKeylock)
			Dimens.disableKeyguard(getWindow());

		Intent intent = getIntent();
		String desc = intent.getStringExtra("desc");
		snoozed = intent.getBooleanExtra(SNOOZED_EXTRA, false);

		// snoozed must be read before setupViews, which picks the top text from it.
		setupViews(desc);
		showSummary();

		if (FeatureFlags.isEnabled())
			alarmSession = new AlarmSession();
	}

	protected void initState() {
		handler = new Handler();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		active = true;
	}

	protected void setupViews(String desc) {
		Typeface FONT_LIGHT = FontLoader.getTypeface(this, FontLoader.TEXT_FONT);
		Typeface FONT_CLOCK = FontLoader.getTypeface(this, FontLoader.CLOCK_FONT);

		topTextView = ((TextView) findViewById(ViewIds.topTextView));
		topTextView.setTypeface(FONT_LIGHT);
		topTextView.setText(snoozed ? StringIds.sumup_snoozed : StringIds.sumup_dismissed);
		
		middleTextView = ((TextView) findViewById(ViewIds.middleTextView));
		middleTextView.setTypeface(FONT_LIGHT);

		daysTextView = (TextView) findViewById(ViewIds.daysTextView);
		daysTextView.setTypeface(FONT_LIGHT);

		bottomTextView = (TextView) findViewById(ViewIds.bottomTextView);
		bottomTextView.setTypeface(FONT_LIGHT);

		bigClock = (DigitalClockStatic) findViewById(ViewIds.timeBig);
		bigClock.setTypeface(FONT_CLOCK);

		exitButton = (TextButton) findViewById(ViewIds.exit);
		exitButton.setTypeface(FONT_LIGHT);
		// The manual exit is reported before finishing, and the session is cleared so no later
		// path reports again.
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (alarmSession != null) {
					alarmSession.reportExit();
					alarmSession = null;
				}
				finish();
			}
		});

		DigitalClock clock = (DigitalClock) findViewById(ViewIds.time);
		clock.setTypeface(FONT_CLOCK);

		// Both clocks share one 24-hour setting, which defaults to false when it is unset.
		boolean is24hMode = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(StringIds.time_format_key), false);
		clock.setIs24hMode(is24hMode);
		bigClock.setIs24hMode(is24hMode);

		TextView descView = (TextView) findViewById(ViewIds.desc);
		descView.setText(desc);
		descView.setTypeface(FONT_LIGHT);

		findViewById(ViewIds.bMethodInfo).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showInfoDialog();
			}
		});
	}

	protected void showSummary() {
		updateSummary();
	}

	protected void updateSummary() {
		middleTextView.setText(StringIds.sumup_next);
		bottomTextView.setText(StringIds.sumup_timetoexit);

		Cursor c = AlarmDatabase.getInstance(this).getNextAlarm(new String[] { "timeM" });

		// Anything but exactly one row counts as no scheduled alarm: the big clock is hidden and
		// the day label is recentred to carry the no-next-alarm text.
		if (c == null || c.getCount() != 1) {
			bigClock.setVisibility(View.INVISIBLE);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(daysTextView.getLayoutParams());
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			daysTextView.setLayoutParams(lp);

			daysTextView.setText(StringIds.sumup_no_next);
		} else {
			long nextAlarm = c.getLong(0);
			bigClock.setTimeTexts(nextAlarm);

			// Both calendars have hour and minute zeroed so their difference counts calendar days;
			// seconds and milliseconds are left in, and rounding absorbs them. Example: at 22:00,
			// an alarm for 07:30 the next day gives a difference of about one day, so countDown is
			// 1.
			Calendar now = Calendar.getInstance();
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);

			Calendar alarm = Calendar.getInstance();
			alarm.setTimeInMillis(nextAlarm);
			alarm.set(Calendar.HOUR_OF_DAY, 0);
			alarm.set(Calendar.MINUTE, 0);

			int countDown;
			try {

				// milliseconds in a day
				countDown = (int) Math.round((alarm.getTimeInMillis() - now.getTimeInMillis()) / 8.64E07);
			} catch (Exception e) {
				Logger.dumpExceptionDetails(e, "counting daysDiff");
				// A failed count of -1 falls through to the weekday branch below.
				countDown = -1;
			}

			if (countDown == 0) {
				daysTextView.setText(StringIds.today);
			} else if (countDown == 1) {
				daysTextView.setText(StringIds.tomorrow);
			} else {
				int day = alarm.get(Calendar.DAY_OF_WEEK);
				// index into a Monday-first list of days
				day = (((day + 7) - 2) % 7);

				String day_string = getResources().getStringArray(ArrayIds.days_of_week)[day];

				// Within a week the weekday name is enough. Further out, the day count replaces $1
				// in the extra text: for example, countDown 9 shows the weekday followed by the
				// text with 9.
				if (countDown <= 6) {
					daysTextView.setText(day_string);
				} else {
					daysTextView.setText(day_string + " " + getString(StringIds.sumup_next_after).replace("$1", countDown + ""));
				}
			}
		}

		// The cursor is closed on both branches, including when it held no row.
		if (c != null)
			c.close();

		// The template is kept so that each tick can substitute a fresh number into $1; the
		// countdown runs even when no alarm is scheduled.
		timeToExitText = getString(StringIds.sumup_timetoexit);
		startCountdown();
	}

	private Runnable tickTask = new Runnable() {
		public void run() {
			tickCountdown();
		}
	};

	/**
	 * Each start resets the count to COUNTDOWN_START and posts the first tick a second later, so
	 * after the info dialog closes the user gets a full ten seconds again.
	 */
	private synchronized void startCountdown() {
		countdownSeconds = COUNTDOWN_START;
		bottomTextView.setText(timeToExitText.replace("$1", countdownSeconds + ""));
		handler.postDelayed(tickTask, 1000L);
	}

	private synchronized void stopCountdown() {
		handler.removeCallbacks(tickTask);
	}

	/**
	 * Successive ticks show 9 down to 1. On the tenth tick the count reaches 0, and the screen
	 * shows an auto-exit toast and closes instead of rescheduling.
	 */
	private synchronized void tickCountdown() {
		countdownSeconds--;
		if (countdownSeconds == 0) {
			Toast.makeText(getApplicationContext(), StringIds.sumup_autoexit, Toast.LENGTH_LONG).show();
			if (alarmSession != null) {
				alarmSession.reportAutoExit();
				alarmSession = null;
			}
			finish();
		} else {
			bottomTextView.setText(timeToExitText.replace("$1", countdownSeconds + ""));
			handler.postDelayed(tickTask, 1000L);
		}
	}

	@Override
	protected void onPause() {

		Logger.logMessage("SumUp onPause");
		super.onPause();
		// Leaving the screen while it is active closes it rather than letting it resume later;
		// pauses caused by finish itself are skipped through finishing.
		if (!finishing) {
			if (active) {
				if (alarmSession != null) {
					alarmSession.reportPause();
					alarmSession = null;
				}
				finish();
			}
		}
	}

	AlarmSession alarmSession;

	@TargetApi(21)
	@Override
	public void finish() {
		Logger.logMessage("SumUp finish");
		// The guard makes stopping the countdown and launching ExiterAlarmOn happen once, however
		// many times finish is called.
		if (!finishing) {
			stopCountdown();

			finishing = true;
			active = false;
			Intent intent = new Intent(this, ExiterAlarmOn.class);
			startActivity(intent);
		}
		// On API 21 and later the task is also removed from recents; this step runs on every call,
		// not only the first.
		if (Build.VERSION.SDK_INT >= 21)
			finishAndRemoveTask();
		else
			super.finish();
	}

	private void showInfoDialog() {
		if (alarmSession != null)
			alarmSession.reportEvent(AlarmEvent.INFO_PRESSED);

		// The countdown is paused while the dialog is open so the screen does not close under it.
		stopCountdown();
		MessageDialog dialog = Dialogs.createMessageDialog(this, StringIds.sumup_info);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				startCountdown();
			}
		});
		dialog.show();
	}

}
