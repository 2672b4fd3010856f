/*
 * Main screen of the alarm clock: it shows the saved alarms and routes every user action on them
 * to the alarms database. onCreate shows only a blank TextView. initializeContent starts an
 * InitializeTask thread that loads preferences and the database, seeds sample alarms on first
 * launch and runs version handling. That thread then posts afterLoadingInitialize to the UI
 * thread, which inflates the real layout and wires the listeners. The shared mIsTaskLoading flag
 * makes updateViewData do nothing until that wiring is done. After that, each action (toggle,
 * edit, copy, delete, timer, skip) changes the database and then calls updateViewData, which
 * reloads the list, reschedules broadcasts and refreshes the next-alarm text.
 */
package com.velvatro.alarmclock.lib.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.alarmclock.communication.InfoSender;
import com.velvatro.alarmclock.lib.AlarmsCursorAdapter;
import com.velvatro.alarmclock.lib.BroadcastsManager;
import com.velvatro.alarmclock.lib.Fonts;
import com.velvatro.alarmclock.lib.R;
import com.velvatro.alarmclock.lib.VersionsManager;
import com.velvatro.alarmclock.lib.activities.settings.AlarmPreferencesScreen;
import com.velvatro.alarmclock.lib.activities.settings.AppPreferencesScreen;
import com.velvatro.alarmclock.lib.activities.settings.WUMPreferencesScreen;
import com.velvatro.alarmclock.lib.databases.AlarmsDbAdapter;
import com.velvatro.alarmclock.lib.services.AlarmService;
import com.velvatro.alarmclock.lib.services.ScreenOnService;
import com.velvatro.dialogs.DialogBuilder;
import com.velvatro.dialogs.KogsTimePickerDialog;
import com.velvatro.logger.LogSenderActivity;
import com.velvatro.logger.Logger;
import com.velvatro.utils.Utils;
import com.velvatro.views.DigitalClock;

import java.util.Calendar;

/**
 * Acts as the adapter's AlarmChangeListener, so row events (checkbox toggles, taps on the time
 * text, lock and unlock around updates) come back into this activity by list position.
 */
public class Main extends Activity implements AlarmsCursorAdapter.AlarmChangeListener {
	public static final boolean DEBUG = false;
	// Debug sign flag
	// Main activity of the program
	// This activity manages the switching, seeing, adding.. of the alarms

	protected View mAlarmIsOnView;

	/**
	 * Keys for the last timer length picked, so the picker opens with the previous value; setTimer
	 * falls back to 1 hour 0 minutes.
	 */
	protected final static String PREF_TIMER_HOUR = "TimerH", PREF_TIMER_MINUTE = "TimerM";

	/**
	 * A missing key reads as true, so a fresh install counts as a first run until firstRunInit
	 * stores false.
	 */
	protected final static String PREF_FIRST_RUN = "FirstRun";

	/**
	 * Item ids for the alarm row context menu; onContextItemSelected switches on them, so they
	 * must stay distinct.
	 */
	protected final static int CONTEXT_MENU_DELETE_ID = 6, CONTEXT_MENU_RUN_NOW_ID = 7, CONTEXT_MENU_SET_TIMER = 8,
			CONTEXT_MENU_COPY = 9, CONTEXT_MENU_ENABLE = 10, CONTEXT_MENU_DISABLE = 11,
			CONTEXT_MENU_EDIT = 12, CONTEXT_MENU_SKIP = 13;

	/**
	 * REQUEST_ALARM_COPY lets onActivityResult tell a cancelled copy apart from a cancelled create
	 * or edit, so the copied row can be removed.
	 */
	protected final static int REQUEST_ALARM_CREATE = 0, REQUEST_ALARM_EDIT = 1, REQUEST_ALARM_COPY = 2;

	protected static final int MENU_ADD_ID = 1, MENU_SET_TIMER = 3,
			MENU_APP_SETTINGS = 4, MENU_TESTSDEBUG_MENU = 5;

	public static final int MENU_METHODS_SETTINGS = 2;

	protected AlarmsCursorAdapter mAlarmsAdapter;
	/**
	 * Cursor currently bound to the list; updateViewData replaces it and onDestroy closes the last
	 * one.
	 */
	protected Cursor mCursor;
	protected SharedPreferences mPreferences;
	protected AlarmsDbAdapter mDbAdapter;
	protected ProgressDialog mProgressDialog;

	protected ListView mAlarmsList;
	protected TextView mNextAlarmDescription;
	protected DigitalClock mDigitalClock;

	/**
	 * Built when the activity is constructed, so it posts to the UI thread; it schedules
	 * NextAlarmTextTimer.
	 */
	protected Handler mHandler = new Handler();
	/**
	 * Cached copy of the display_nextalarmtext preference, refreshed by updateShowNextAlarmText.
	 */
	protected boolean mShowNextAlarmText;
	/**
	 * Set and cleared by the adapter through lockAlarmsEnabling and unlockAlarmsEnabling; while
	 * true, onCheckedChange ignores checkbox events.
	 */
	protected boolean mUpdating;

	/**
	 * True from InitializeTask construction until afterLoadingInitialize has wired the views;
	 * while true, updateViewData returns at once because the views and mDbAdapter may not exist
	 * yet.
	 */
	private boolean mIsTaskLoading;

	// MAIN FUNCTIONS

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The logger is set up first so the later lifecycle and loading steps can log.
		Logger.initialize(this, "Main");
		// Placeholder content; the real layout is set in afterLoadingInitialize once loading
		// finishes.
		setContentView(new TextView(this));
	}

	// Shows a progress dialog and loads the data in a background thread
	protected void initializeContent() {
		mProgressDialog = new ProgressDialog(this);
		// Not cancelable, so the user cannot act on the screen before the background load has set
		// the fields.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		InitializeTask task = new InitializeTask(this);
		// Lowest priority so the loading work competes as little as possible with the UI thread.
		task.setPriority(Thread.MIN_PRIORITY);
		task.start();
	}

	protected class InitializeTask extends Thread {
		protected Context mContext;

		public InitializeTask(Context context) {
			Logger.log("start initializeTask");
			mContext = context;
			// The constructor runs on the caller's thread, so the flag is set before the thread
			// starts; a focus change during loading then cannot reach the unset views.
			mIsTaskLoading = true;
		}

		/**
		 * Order matters here: preferences and mDbAdapter must exist before firstRunInit inserts
		 * rows and before VersionsManager gets them. firstRun is read before firstRunInit stores
		 * false, and that first value is passed on.
		 */
		public void run() {
			updateProgressDialog(getString(R.string.loading_database));
			mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			mDbAdapter = AlarmsDbAdapter.getInstance(mContext);

			updateProgressDialog(getString(R.string.loading_firstrun));
			boolean firstRun = mPreferences.getBoolean(PREF_FIRST_RUN, true);
			if (firstRun) {
				firstRunInit();
			}

			updateProgressDialog(getString(R.string.loading_version));
			// The returned flags are kept until afterLoadingInitialize passes them to
			// VersionsManager.showDialogs on the UI thread.
			int dialogFlags = VersionsManager.onAppStart(mContext, firstRun, mPreferences, mDbAdapter);

			updateProgressDialog(getString(R.string.loading_viewloading));
			finishLoading(dialogFlags, firstRun);
		}

		protected void updateProgressDialog(final String text) {
			// Dialog updates must run on the UI thread. Nothing is posted once this thread is
			// interrupted.
			if (!isInterrupted())
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mProgressDialog.setMessage(text);
					}
				});
		}

		/**
		 * Hands the remaining setup to the UI thread, where views may be touched. The progress
		 * dialog is dismissed only after the layout is built.
		 */
		protected void finishLoading(final int dialogFlags, final boolean firstRun) {
			if (!isInterrupted())
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						afterLoadingInitialize(mContext, dialogFlags, firstRun);
						// Dismissing is guarded so that a dialog that can no longer be dismissed
						// only logs an exception and does not abort the rest of this runnable.
						try {
							if (mProgressDialog.isShowing())
								mProgressDialog.dismiss();
						} catch (Exception e) {
							Logger.logExceptionNoBugsense(e);
						}
					}
				});
		}
	}

	/**
	 * Runs on the UI thread. The whole body is in one try, so if any step before mIsTaskLoading is
	 * cleared throws, the flag stays true and later updateViewData calls keep returning early.
	 */
	protected void afterLoadingInitialize(final Context context, int dialogsFlags, boolean firstRun) {
		try {
			Logger.log("afterLoadingInitialize");
			setContentView(R.layout.main);
			((TextView) findViewById(R.id.mainAlarmIsOnTv)).setTypeface(Fonts.getFont(this, Fonts.FONT_NORMAL));
			mAlarmIsOnView = (View) findViewById(R.id.mainAlarmIsOn);
			// The banner opens the ringing-alarm screen for the alarm id held in
			// AlarmService.sAlarmID, marked as started by returning to it.
			mAlarmIsOnView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(), AlarmOnScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("_id", AlarmService.sAlarmID);
					intent.putExtra("STARTED_BY", AlarmOnScreen.STARTED_BY_BACK);
					startActivity(intent);
				}
			});

			mAlarmsList = (ListView) findViewById(R.id.listView);
			// Without this, focusable children in a row could take the clicks that onItemClick
			// needs.
			mAlarmsList.setItemsCanFocus(false);
			mAlarmsList.setEmptyView(findViewById(R.id.listEmpty));
			mAlarmsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Clicking on alarm starts the activity to edit it
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item id from the adapter is used as the alarm's database row id
					// throughout this class.
					onAlarmClicked(id);
				}
			});

			// A long press on a row now calls onCreateContextMenu.
			registerForContextMenu(mAlarmsList);

			mNextAlarmDescription = (TextView) findViewById(R.id.text1);
			mNextAlarmDescription.setTypeface(Fonts.getFont(this, Fonts.FONT_NORMAL));

			mDigitalClock = (DigitalClock) findViewById(R.id.digitalClock);
			mDigitalClock.setTypeface(Fonts.getFont(this, Fonts.FONT_TIME));
			// A stored 24-hour choice overrides the system setting; the system setting is only the
			// default.
			if (mPreferences.getBoolean(getString(R.string.time_format_key), DateFormat.is24HourFormat(this))) {
				mDigitalClock.setTimeMode24h();
			} else {
				mDigitalClock.setTimeMode12h();
			}

			mDigitalClock.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Main.this, BedclockScreen.class);
					startActivity(intent);
				}
			});

			if (mPreferences.getBoolean(getString(R.string.time_format_key), DateFormat.is24HourFormat(this))) {
				mDigitalClock.setTimeMode24h();
			}

			findViewById(R.id.appInfo).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogBuilder.createOkDialog(context, R.string.instructions_title, R.string.instructions_text).show();
				}
			});

			// The ad hook is skipped on the very first launch. It is empty and protected in this
			// class.
			if(!firstRun){
				initializeAds();
			}
			
			// The lockscreen option is stored as a numeric string; any nonzero value starts the
			// lockscreen text service. A non-numeric value throws and is caught by the outer
			// catch.
			if (Integer.valueOf(mPreferences.getString(context.getString(R.string.display_on_lockscreen_key), context.getString(R.string.display_on_lockscreen_def))) != 0) {
				ScreenOnService.startShowingLockscreenText(this);
			}

			// Must be cleared before updateViewData below, or that call would return without
			// filling the list.
			mIsTaskLoading = false;

			initializeMenuButtons();
			updateViewData();
			// Version dialogs appear only after the list has been populated.
			VersionsManager.showDialogs(context, mPreferences, dialogsFlags);
		} catch (Exception e) {
			Logger.log("ERROR afterLoadingInitialize");
			Logger.logExceptionBugsense(e);
		}
	}

	protected void initializeAds() {

	}

	/**
	 * Wires the four bottom buttons to their actions and applies the app font to their labels.
	 */
	protected void initializeMenuButtons() {
		findViewById(R.id.menu_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addAlarm();
			}
		});
		findViewById(R.id.menu_timer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addTimer();
			}
		});
		findViewById(R.id.menu_wums).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWUMSettings();
			}
		});
		View v = findViewById(R.id.menu_settings);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAppSettings();
			}

		});
		// Long-pressing settings calls debugMethod; returning false leaves the long-press event
		// unconsumed.
		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				debugMethod();
				return false;
			}
		});
		((TextView) findViewById(R.id.menu_add_tv)).setTypeface(Fonts.getFont(this, Fonts.FONT_NORMAL));
		((TextView) findViewById(R.id.menu_timer_tv)).setTypeface(Fonts.getFont(this, Fonts.FONT_NORMAL));
		((TextView) findViewById(R.id.menu_settings_tv)).setTypeface(Fonts.getFont(this, Fonts.FONT_NORMAL));
		((TextView) findViewById(R.id.menu_wums_tv)).setTypeface(Fonts.getFont(this, Fonts.FONT_NORMAL));

	}

	private void debugMethod() {

	}

	/**
	 * Runs on the background loading thread. It inserts three sample alarms and stores the default
	 * alarm sound. Any exception skips the rest, so the first-run flag is not written and the
	 * seeding runs again on the next start.
	 */
	protected void firstRunInit() {
		try {
			Logger.log("first run initializing");

			String alarmMusic;
			try {
				// If there is no default alarm ringtone, the uri or ringtone is null and the
				// dereference below throws, which selects the fallback sound string.
				Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
				Ringtone r = RingtoneManager.getRingtone(this, alarmUri);
				String title = r.getTitle(this);
				// Sound settings are one "|"-separated string; the ringtone uri and its title are
				// embedded in it.
				alarmMusic = "1|" + alarmUri.toString() + "|0|5|" + title;
			} catch (Exception e) {
				Logger.logExceptionBugsense(e);
				String title = getString(R.string.musicdialog_first_noise_name);
				alarmMusic = "6|0|0|5|" + title;
			}

			String musicSnoozeDef = getString(R.string.musicdialog_defaultvalue_snooze);
			String wakeUpMethodsDef = getString(R.string.wake_up_methods_def);
			int randomWumsDef = Integer.valueOf(getString(R.string.random_wums_def));

			// The days argument is a seven-character on/off mask, as in "1111100" for the workday
			// alarm and "0000010" for the Saturday one.
			mDbAdapter.createAlarm("07:00", "Workday wake up", "", "1111100", 0, alarmMusic, musicSnoozeDef, wakeUpMethodsDef, "0", 3, false, false, true, false, 0,
					randomWumsDef);
			mDbAdapter.createAlarm("08:00", "Saturday", "", "0000010", 0, alarmMusic, musicSnoozeDef, wakeUpMethodsDef, "0", 5, false, false, true, false, 0,
					randomWumsDef);
			mDbAdapter.createAlarm("10:00", "Sunday long sleep", "", "0000001", 0, alarmMusic, musicSnoozeDef, wakeUpMethodsDef, "0", 5, false, false, true, false, 0,
					randomWumsDef);


			// The flag is stored only after all inserts succeed; commit writes synchronously,
			// which is acceptable here because this runs off the UI thread.
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString(getString(R.string.musicdialog_key_alarm), alarmMusic);
			editor.putBoolean(PREF_FIRST_RUN, false);
			editor.commit();
		} catch (Exception e) {
			Logger.log("ERROR firstRunInit");
			Logger.logExceptionBugsense(e);
		}
	}

	/**
	 * Looks up again any of these references that is still null, so the update methods can run
	 * even if loading never assigned them.
	 */
	protected void checkTheNulls() {
		// Restores the references that are null
		if (mPreferences == null) {
			Logger.log("checkTheNulls: preferences null");
			mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		}
		if (mAlarmsList == null) {
			Logger.log("checkTheNulls: alarmsList null");
			mAlarmsList = (ListView) findViewById(R.id.listView);
		}
		if (mNextAlarmDescription == null) {
			Logger.log("checkTheNulls: nextAlarmDesc null");
			mNextAlarmDescription = (TextView) findViewById(R.id.text1);
		}
	}

	/**
	 * Central refresh, called after every change and when the window gains focus. It rebinds the
	 * list, keeps the scroll position, reschedules broadcasts and updates the status views.
	 */
	protected void updateViewData() {
		if (mIsTaskLoading) {
			Logger.log("updateViewData task still loading");
		} else {

			try {
				checkTheNulls();

				// The order preference is a numeric string: 0 is insertion order and 1 is by time.
				// Any other value binds a null cursor.
				int alarmOrder = Integer.valueOf(mPreferences.getString(getString(R.string.alarms_order_key), getString(R.string.alarms_order_def)));
				switch (alarmOrder) {
				case 0:
					// Default order
					mCursor = mDbAdapter.fetchAllAlarms();
					break;
				case 1:
					// Order by time
					mCursor = mDbAdapter.fetchAllAlarmsOrderedByTime();
					break;
				default:
					mCursor = null;
					break;
				}

				// Saves the first visible row and its pixel offset so that swapping the cursor
				// does not jump the list; setSelectionFromTop restores both.
				int index = mAlarmsList.getFirstVisiblePosition();
				View v = mAlarmsList.getChildAt(0);
				int top = (v == null) ? 0 : v.getTop();

				// The adapter is created once; later refreshes reload its preferences and swap in
				// the new cursor.
				if (mAlarmsAdapter == null) {
					mAlarmsAdapter = new AlarmsCursorAdapter(this, mCursor, this);
					// context, cursor, this is the onalarmchange listener
					mAlarmsList.setAdapter(mAlarmsAdapter);
				} else {
					mAlarmsAdapter.updatePreferences();
					mAlarmsAdapter.changeCursor(mCursor);
					mAlarmsAdapter.notifyDataSetChanged();
				}
				mAlarmsList.setSelectionFromTop(index, top);

				// The alarm schedule is rebuilt from the database after every refresh, so any
				// change made through this screen reaches the system alarms.
				updateAlarmsBroadcasts();
				updateShowNextAlarmText();

				// An sAlarmID of -1 means no alarm is ringing; any other id shows the banner that
				// leads back to it.
				if (AlarmService.sAlarmID != -1) {
					mAlarmIsOnView.setVisibility(View.VISIBLE);
				} else {
					mAlarmIsOnView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Logger.log("ERROR Main: " + e.getMessage());
				Logger.logExceptionBugsense(e);
				LogSenderActivity.showErrorNotification(this, LogSenderActivity.ErrorIDs.UNKNOWN_FIX);
			}
		}
	}

	protected void updateShowNextAlarmText() {
		try {
			// The default comes from a numeric resource, where any nonzero value means show.
			mShowNextAlarmText = mPreferences.getBoolean(getString(R.string.display_nextalarmtext_key), (Integer.valueOf(getString(R.string.display_nextalarmtext_def)) != 0));
			updateNextAlarmDescription();
		} catch (Exception e) {
			Logger.log("update show next alarm text error");
			Logger.logExceptionBugsense(e);
		}
	}

	/**
	 * Calls updateNextAlarmDescription, which posts this runnable again, so the countdown text
	 * refreshes about once a minute while it is shown.
	 */
	protected Runnable NextAlarmTextTimer = new Runnable() {

		@Override
		public void run() {
			try {
				updateNextAlarmDescription();
			} catch (Exception e) {
				Logger.log("ERROR updateNextAlarmDesc");
				Logger.logExceptionBugsense(e);
			}
		}
	};

	protected void updateNextAlarmDescription() {
		checkTheNulls();
		if (mShowNextAlarmText) {
			mNextAlarmDescription.setVisibility(View.VISIBLE);
			// Clears any pending refresh first so repeated calls never leave several timers
			// queued.
			mHandler.removeCallbacks(NextAlarmTextTimer);

			// Absolute time in milliseconds of the next alarm, stored under this key; -1, the
			// default, means no alarm is set.
			long nextAlarmTime = mPreferences.getLong("next_alarm_time", -1);
			if (nextAlarmTime == -1) {
				mNextAlarmDescription.setText(R.string.next_alarm_noalarm);
			} else {
				String text = getString(R.string.next_alarm_main);

				// Calculate the times
				long secondsTillAlarm = (long) (nextAlarmTime - System.currentTimeMillis()) / 1000l;

				if (secondsTillAlarm < 60l) {
					text += " " + getString(R.string.next_alarm_lessthanminute);
				} else {
					// Minutes are rounded up by adding one. For example 7199 s gives minutes
					// 3599/60+1 = 60 and hours 1; the carry below turns that into 2 hours 0
					// minutes, so only "2 hours" is shown.
					int minutes = (int) ((secondsTillAlarm % 3600l) / 60l + 1l);
					int hours = (int) ((secondsTillAlarm % 86400l) / 3600l);
					// The cast applies before the division; for 90000 s this gives 1 day, 1 hour
					// and 1 minute.
					int days = (int) secondsTillAlarm / 86400;

					// Carries a full 60 minutes into the hour, but only when hours are already
					// nonzero; 3599 s stays "60 minutes".
					if (minutes == 60 && hours != 0) {
						hours++;
						minutes = 0;
					}
					if (hours == 24 && days != 0) {
						days++;
						hours = 0;
					}
					// Exactly one day with zero hours is shown as 24 hours. For example 86520 s
					// gives days 1, hours 0, minutes 3, shown as 24 hours 3 minutes.
					if (days == 1 && hours == 0) {
						days = 0;
						hours = 24;
					} else if (hours == 1 && minutes == 0) {
						hours = 0;
						minutes = 60;
					}

					if (days > 0)
						text += " " + days + " " + getString(R.string.days);
					if (hours > 0)
						text += " " + hours + " " + getString(R.string.hours);
					if (minutes > 0)
						text += " " + minutes + " " + getString(R.string.minutes);
				}

				// Appends a note when the next alarm is marked as skipped in the preferences.
				if (mPreferences.getBoolean("next_alarm_skip", false)) {
					text += " " + getString(R.string.next_alarm_skipped);
				}

				mNextAlarmDescription.setText(text);

				// Refresh the text at the next full minute
				if (secondsTillAlarm > 0)
					mHandler.postDelayed(NextAlarmTextTimer, Math.max(1l, secondsTillAlarm % 60l) * 1000l);
			}
		} else {
			mNextAlarmDescription.setVisibility(View.GONE);
		}
	}

	/**
	 * No "_id" extra is passed, so the editor creates a new alarm.
	 */
	protected void addAlarm() {
		Logger.log("addingAlarm");
		Intent i = new Intent(this, AlarmPreferencesScreen.class);
		startActivityForResult(i, REQUEST_ALARM_CREATE);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Id of the long-pressed row. If snooze blocking applies, the blocking dialog is shown
		// instead and no items are added.
		long id = ((AdapterView.AdapterContextMenuInfo) menuInfo).id;

		if (!checkIfShouldSnoozeBlock(id)) {
			if (mDbAdapter.isAlarmEnabled(id)) {
				menu.add(0, CONTEXT_MENU_DISABLE, 0, R.string.context_menu_disable);
			} else {
				menu.add(0, CONTEXT_MENU_ENABLE, 0, R.string.context_menu_enable);
			}
			// Skip is offered only while the alarm's skip count is below the skip_max resource,
			// which is how that limit is kept.
			if (mDbAdapter.getAlarmSkips(id) < Integer.valueOf(getString(R.string.skip_max))) {
				menu.add(0, CONTEXT_MENU_SKIP, 0, R.string.context_menu_skip);
			}
			menu.add(0, CONTEXT_MENU_EDIT, 0, R.string.context_menu_edit);
			menu.add(0, CONTEXT_MENU_COPY, 0, R.string.context_menu_copy);
			menu.add(0, CONTEXT_MENU_RUN_NOW_ID, 0, R.string.context_menu_run_now);
			menu.add(0, CONTEXT_MENU_SET_TIMER, 0, R.string.context_menu_set_timer);
			menu.add(0, CONTEXT_MENU_DELETE_ID, 0, R.string.context_menu_delete);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean value = true;
		long rowId = -1;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Without menu info the row id stays -1.
		if (menuInfo != null)
			rowId = menuInfo.id;

		switch (item.getItemId()) {
		case CONTEXT_MENU_EDIT:
			editAlarm(rowId);
			break;
		case CONTEXT_MENU_COPY:
			copyAlarm(rowId);
			break;
		case CONTEXT_MENU_DELETE_ID:
			// The row is deleted, InfoSender is told about it, and the list and broadcasts are
			// refreshed.
			mDbAdapter.deleteAlarm(rowId);
			InfoSender.sendAlarmDeleted(this, rowId);
			updateViewData();
			break;
		case CONTEXT_MENU_RUN_NOW_ID:
			runNowAlarm(rowId);
			break;
		case CONTEXT_MENU_SET_TIMER:
			setTimer(rowId);
			break;
		case CONTEXT_MENU_SKIP:
			skipAlarm(rowId);
			break;
		case CONTEXT_MENU_ENABLE:
			enableAlarm(rowId);
			break;
		case CONTEXT_MENU_DISABLE:
			disableAlarm(rowId);
			break;
		default:
			value = super.onContextItemSelected(item);
		}
		return value;
	}

	protected void skipAlarm(long id) {
		// Adds one skip to the alarm; the cap on skips is enforced only by the context menu.
		mDbAdapter.increaseAlarmsSkip(id);
		updateViewData();
	}

	protected void onAlarmClicked(long id) {
		// Tapping a row opens the editor unless snooze blocking shows its dialog instead.
		if (!checkIfShouldSnoozeBlock(id)) {
			editAlarm(id);
		}
	}

	protected void editAlarm(long id) {
		Logger.log("editingAlarm id:" + id);
		Intent i = new Intent(this, AlarmPreferencesScreen.class);
		i.putExtra("_id", id);
		startActivityForResult(i, REQUEST_ALARM_EDIT);
		// Resets the stored "PREF_INACTIVITES" counter to 0, as enabling and disabling also do.
		mPreferences.edit().putInt("PREF_INACTIVITES", 0).commit();
	}

	/**
	 * Duplicates every column of the alarm into a new row, then opens the editor on the copy. If
	 * that editor is cancelled, onActivityResult deletes the copy again. The column names here
	 * must match the database schema.
	 */
	protected void copyAlarm(long id) {
		Logger.log("copyingAlarm id:" + id);
		Cursor c = mDbAdapter.fetchAlarm(id);
		long newId;
		newId = mDbAdapter.createAlarm(c.getString(c.getColumnIndex("time")), c.getString(c.getColumnIndex("desc")),
				c.getString(c.getColumnIndex("motiv")), c.getString(c.getColumnIndex("days")),
				c.getInt(c.getColumnIndex("skips")), c.getString(c.getColumnIndex("sound")),
				c.getString(c.getColumnIndex("snooze")), c.getString(c.getColumnIndex("methods")),
				c.getString(c.getColumnIndex("app")), c.getInt(c.getColumnIndex("sleeper")),
				c.getInt(c.getColumnIndex("defaults")) != 0, c.getInt(c.getColumnIndex("vibrate")) != 0, c.getInt(c
						.getColumnIndex("dim")) != 0, c.getInt(c.getColumnIndex("awake")) != 0, c.getInt(c
						.getColumnIndex("fsnooze_s")), c.getInt(c.getColumnIndex("r_wums")));
		c.close();

		Intent intent = new Intent(this, AlarmPreferencesScreen.class);
		intent.putExtra("_id", newId);
		startActivityForResult(intent, REQUEST_ALARM_COPY);
	}

	protected void openAppSettings() {
		Intent i = new Intent(this, AppPreferencesScreen.class);
		startActivity(i);
	}

	protected void openWUMSettings() {
		Intent i = new Intent(this, WUMPreferencesScreen.class);
		startActivity(i);
	}

	protected void addTimer() {
		// -1 tells createTimer to insert a new alarm instead of converting an existing one.
		setTimer(-1);
	}

	protected void setTimer(final long id) {
		// sets the time to the timer preference time so it wont be set every time
		int hours = mPreferences.getInt(PREF_TIMER_HOUR, 1);
		int minutes = mPreferences.getInt(PREF_TIMER_MINUTE, 0);

		// The picker is used in 24-hour mode to choose a length of time, not a clock time. 0:00 is
		// rejected with an error dialog; any other value is saved as the next default and passed
		// to createTimer.
		KogsTimePickerDialog.createKogsTimePickerDialog(this, hours, minutes, true, "OK", new KogsTimePickerDialog.onTimeSetListener() {

			@Override
			public void onTimeSet(int hourOfDay, int minute) {
				if (hourOfDay == 0 && minute == 0) {
					// show error
					DialogBuilder.createOkDialog(Main.this, R.string.timer_error_title, R.string.timer_error_text).show();
				} else {
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putInt(PREF_TIMER_MINUTE, minute);
					editor.putInt(PREF_TIMER_HOUR, hourOfDay);
					editor.commit();
					createTimer(id, hourOfDay, minute);
				}
			}
		}, getString(R.string.timer_dialog_text)).show();
	}

	/**
	 * Sets an alarm for now plus the given duration. Past 30 seconds into the current minute, one
	 * extra minute is added: at 14:20:45 a 1:30 timer gives 15:51. Calendar.add rolls past
	 * midnight, but only the hour and minute are stored.
	 */
	protected void createTimer(long id, int hours, int minutes) {
		Logger.log("creatingTimer id:" + id);
		Calendar c = Calendar.getInstance();
		String time, desc, timerString;
		String motiv = "";
		if (c.get(Calendar.SECOND) > 30) {
			minutes += 1;
		}
		c.add(Calendar.HOUR_OF_DAY, hours);
		c.add(Calendar.MINUTE, minutes);
		time = Utils.getSaveableTimeString(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		timerString = "[T] ";
		String[] setVals;
		if (id != -1) {
			// It is turning an existing alarm into a timer
			desc = mDbAdapter.getAlarmDescription(id);
			// The "[T] " prefix is added only once, so converting the same alarm again does not
			// stack it.
			if (!desc.startsWith(timerString))
				desc = timerString + desc;

			String[] columns = { "enabled", "time", "desc", "days", "sleepertime", "skips" };
			// The alarm is enabled with no repeat days, and its sleepertime and skips are cleared.
			setVals = new String[] { "1", time, desc, "0000000", "", "0" };
			mDbAdapter.updateAlarmsValues(id, columns, setVals);
		} else {
			// It is creating a new alarm as a timer
			boolean vibrations = mPreferences.getBoolean(getString(R.string.vibrations_key), Integer.valueOf(getString(R.string.vibrations_def)) != 0);
			boolean smooth = mPreferences.getBoolean(getString(R.string.smooth_key), Integer.valueOf(getString(R.string.smooth_def)) != 0);
			boolean awake = mPreferences.getBoolean(getString(R.string.awake_key), Integer.valueOf(getString(R.string.awake_def)) != 0);

			mDbAdapter.createAlarm(time, timerString, motiv, "0000000", 0, mPreferences.getString(getString(R.string.musicdialog_key_alarm),
					getString(R.string.musicdialog_defaultvalue_alarm)), mPreferences.getString(getString(R.string.musicdialog_key_snooze),
					getString(R.string.musicdialog_defaultvalue_snooze)), mPreferences.getString(getString(R.string.wake_up_methods_key),
					getString(R.string.wake_up_methods_def)), mPreferences.getString(getString(R.string.apprun_key), getString(R.string.apprun_def)), mPreferences
					.getInt(getString(R.string.sleeptime_key), Integer.valueOf(getString(R.string.sleeptime_def))), false, vibrations, smooth, awake, true, "", 0,
					mPreferences.getInt(getString(R.string.random_wums_key), Integer.valueOf(getString(R.string.random_wums_def))));
		}
	}

	protected void enableAlarm(final long id) {
		checkTheNulls();
		// On failure, all alarms are logged and an error notification is shown; the list is still
		// refreshed afterwards.
		if (!mDbAdapter.updateIsAlarmChecked(id, true)) {
			Logger.log("ERROR couldnt update isAlarmChecked id=" + id);
			mDbAdapter.printAllAlarmsToLog();
			Logger.logExceptionBugsense(new Exception());
			LogSenderActivity.showErrorNotification(this, LogSenderActivity.ErrorIDs.ENABLE_ALARM);
		}
		mPreferences.edit().putInt("PREF_INACTIVITES", 0).commit();
		updateViewData();
	}

	@Override
	public void lockAlarmsEnabling() {
		mUpdating = true;
	}

	@Override
	public void unlockAlarmsEnabling() {
		mUpdating = false;
	}

	/**
	 * If the confirmation preference is on, the alarm is disabled only after OK; Cancel has no
	 * listener and changes nothing.
	 */
	protected void disableAlarm(final long id) {
		if (mPreferences.getBoolean(getString(R.string.alarms_disable_check_key), Integer.valueOf(getString(R.string.alarms_disable_check_def)) != 0)) {
			DialogBuilder.createTwoChoiceDialog(this, R.string.alarms_disable_check_text, R.string.button_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					performDisable(id);
				}
			}, R.string.button_cancel, null).show();
		} else {
			performDisable(id);
		}
	}

	protected void performDisable(final long id) {
		// Disabling also clears sleepertime and resets fsnooze_u and skips, so a re-enabled alarm
		// starts from a clean state.
		String[] columns = { "enabled", "sleepertime", "fsnooze_u", "skips" };
		String[] setVals = { "0", "", "0", "0" };
		mDbAdapter.updateAlarmsValues(id, columns, setVals);
		mPreferences.edit().putInt("PREF_INACTIVITES", 0).commit();
		updateViewData();
	}

	@Override
	public void onTimeTextClicked(int position) {
		// Adapter callbacks report a position, which is turned into the alarm's row id here.
		final long alarmId = mAlarmsList.getItemIdAtPosition(position);

		if (!checkIfShouldSnoozeBlock(alarmId)) {

			String time = mDbAdapter.getAlarmTime(alarmId);
			int hour = Utils.getHour(time);
			int minute = Utils.getMinute(time);
			boolean is24hMode = mPreferences.getBoolean(getString(R.string.time_format_key), DateFormat.is24HourFormat(this));

			KogsTimePickerDialog.createKogsTimePickerDialog(this, hour, minute, is24hMode, "OK", new KogsTimePickerDialog.onTimeSetListener() {

				@Override
				public void onTimeSet(int hour, int minute) {
					// A new time also clears any sleepertime; enableAlarm then enables the alarm
					// and refreshes the view.
					mDbAdapter.updateAlarmsTime(alarmId, Utils.getSaveableTimeString(hour, minute));
					mDbAdapter.updateAlarmsSleeperTime(alarmId, "");
					enableAlarm(alarmId);
				}
			}).show();
		}
	}

	/**
	 * Returns true, and shows a dialog offering to run the alarm now, when snooze blocking is on
	 * and the alarm's sleepertime holds at least three characters. Callers then skip their own
	 * action. The result is returned at once, not after the dialog closes.
	 */
	protected boolean checkIfShouldSnoozeBlock(long id) {
		if (mPreferences.getBoolean(getString(R.string.snooze_blocking_key), Integer.valueOf(getString(R.string.snooze_blocking_def)) != 0)) {
			String sleeptime = mDbAdapter.getAlarmsString(id, "sleepertime");
			if (sleeptime != null && sleeptime.length() >= 3) {
				final long alarmId = id;
				DialogBuilder.createTwoChoiceDialog(this, R.string.snooze_blocked, R.string.button_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						runNowAlarm(alarmId);
						dialog.dismiss();
					}
				}, R.string.button_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

				return true;
			}
		}

		return false;
	}

	private void runNowAlarm(final long id) {
		Logger.log("Main run alarm now");
		// Enables the alarm, then schedules a single broadcast for the current time, marked as
		// run-now and as a test alarm.
		mDbAdapter.updateIsAlarmChecked(id, true);
		Calendar c = Calendar.getInstance();
		Bundle b = new Bundle();
		b.putString("STARTED_BY", AlarmOnScreen.STARTED_BY_RUN_NOW);
		b.putBoolean("TEST_ALARM", true);
		BroadcastsManager.createSingleBroadcast(this, (AlarmManager) getSystemService(ALARM_SERVICE), id, c, b);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled copy is removed using the "_id" the editor returned. Every result, including
		// create and edit, ends with a refresh.
		if (resultCode == RESULT_CANCELED && requestCode == REQUEST_ALARM_COPY && data.getExtras() != null) {
			long id = data.getExtras().getLong("_id");
			mDbAdapter.deleteAlarm(id);
		}
		updateViewData();
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void updateAlarmsBroadcasts() {
		BroadcastsManager.updateBroadcastsFromAlarms(this, mDbAdapter);
	}

	@Override
	protected void onStart() {
		Logger.log("Main start");
		super.onStart();
	}
	
	private BroadcastReceiver mAlarmSkippedReceiver = new BroadcastReceiver(){
		// Refreshes the list when an alarm-skipped broadcast arrives. The receiver is registered
		// in onResume and unregistered in onPause, so it is active only while the screen is in the
		// foreground.
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			updateViewData();
		};
	};

	@Override
	protected void onStop() {
		Logger.log("Main stop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		Logger.log("Main pause");
		try{
			// Unregistering a receiver that is not registered throws; that case is only logged.
			unregisterReceiver(mAlarmSkippedReceiver);
		}catch(Exception e){
			Logger.logExceptionNoBugsense(e);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.log("Main resume");
		registerReceiver(mAlarmSkippedReceiver, new IntentFilter("com.velvatro.alarmclock.ALARM_SKIPPED"));
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Logger.log("Main destroy");
		// Removes a pending countdown refresh so it cannot run after the activity is destroyed,
		// then closes the bound cursor.
		mHandler.removeCallbacks(NextAlarmTextTimer);
		if (mCursor != null)
			mCursor.close();
		super.onDestroy();
	}

	@Override
	public void onCheckedChange(int position, boolean isChecked) {
		// Toggles are ignored while the adapter holds the lock; otherwise checking enables the
		// alarm and unchecking goes through the optional confirmation.
		if (!mUpdating) {
			long id = mAlarmsList.getItemIdAtPosition(position);
			if (isChecked) {
				enableAlarm(id);
			} else {
				disableAlarm(id);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Gaining focus, for example on returning from the settings or editor screens, reloads the
		// list and reapplies the time format, which may have changed there. mDigitalClock is null
		// until the layout is inflated.
		if (hasFocus) {
			Logger.log("updating from focus change");
			updateViewData();

			// gets the time format
			if (mDigitalClock != null) {
				if (mPreferences.getBoolean(getString(R.string.time_format_key), DateFormat.is24HourFormat(this))) {
					mDigitalClock.setTimeMode24h();
				} else {
					mDigitalClock.setTimeMode12h();
				}
			}
		}
	}
}
