/*
 * Full-screen alarm player. onCreate reads the descriptions and a music-info string from the
 * launching intent, then starts and binds MusicService. Once the binding connects,
 * afterServiceConnected has the service build a MusicPlayer and starts playback, and the player's
 * preparing and prepared callbacks update the status texts. The options menu offers next track and
 * quit, shown according to mFatalError, mBlockQuit and mShowNextButton, and player errors are
 * appended to a log view that starts hidden. finish unbinds and stops the music service; onStop
 * posts a notification unless the screen was quit, hit a fatal error or is a test play.
 */
package com.velvatro.alarmclock.lib.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvatro.alarmclock.lib.R;
import com.velvatro.alarmclock.lib.services.AlarmReceiverService;
import com.velvatro.alarmclock.lib.services.AlarmReceiverServiceConnection;
import com.velvatro.alarmclock.lib.services.MusicService;
import com.velvatro.logger.Logger;
import com.velvatro.musicmodule.MusicPlayer;
import com.velvatro.utils.NotificationUtils;

public class MusicPlayingScreen extends Activity implements
		MusicPlayer.MusicPlayerErrorsListener, AlarmReceiverService.AlarmReceivedListener {

	private final static String KEY_LOG = "LOG";

	public final static String EXTRA_DESC_BIG = "TIME";
	public final static String EXTRA_DESC_SMALL = "SMALL";
	public final static String EXTRA_MUSIC_INFO = "MUSIC";
	public final static String EXTRA_TESTPLAY = "TEST";
	public static final String EXTRA_OVERRIDE = "OVER";

	private final static int MENU_NEXT = Menu.FIRST;
	private static final int MENU_QUIT = Menu.FIRST + 1;

	public static final int ERRID_NO_FILE = Integer.MIN_VALUE;
	public static final int ERRID_NO_NET_1 = -1002;
	public static final int ERRID_NO_NET_2 = -1;

	/**
	 * Set by onMusicPlayerError when an error is fatal; afterwards the menu offers only quit and
	 * onStop posts no notification.
	 */
	private boolean mFatalError = false;
	/**
	 * Cleared in onStart and set by finish; tells onStop whether the screen is being left on
	 * purpose.
	 */
	boolean mOkQuit;

	// hides the quit menu item
	private boolean mBlockQuit = false;
	private String mDescSmall;
	private String mDescBig;
	private String mMusicInfo;
	boolean mTestPlay;
	private boolean mOverrideVolume;

	TextView mInfoBig;
	TextView mInfoSmall;
	MusicPlayer mMusicPlayer;
	AlarmReceiverServiceConnection mAlarmReceiverConnection;
	MusicService mMusicService;

	// hidden things
	TextView mErrorLog;
	View mErrorLogView;

	int mPrepErrorCount = 0;
	boolean mShowNextButton;
	int mBufferingZerosCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snooze_screen);

		Logger.log("MusicPlayingScreen onCreate");

		mInfoSmall = (TextView) findViewById(R.id.infoSmall);
		mInfoBig = (TextView) findViewById(R.id.infoBig);
		// Placeholder until the player's preparing or prepared callback replaces it.
		mInfoBig.setText(R.string.snooze_loading_text);

		mErrorLog = (TextView) findViewById(R.id.errorLogText);
		mErrorLogView = (View) findViewById(R.id.errorLogLayout);
		mErrorLogView.setVisibility(View.GONE);

		Intent intent = getIntent();

		mDescSmall = intent.getStringExtra(EXTRA_DESC_SMALL);
		mDescBig = intent.getStringExtra(EXTRA_DESC_BIG);
		mMusicInfo = intent.getStringExtra(EXTRA_MUSIC_INFO);
		// test play or real one or preview one
		mTestPlay = intent.getBooleanExtra(EXTRA_TESTPLAY, false);
		// volume override for global settings
		mOverrideVolume = intent.getBooleanExtra(EXTRA_OVERRIDE, false);

		((TextView) findViewById(R.id.smallText)).setText(mDescSmall);
		((TextView) findViewById(R.id.bigText)).setText(mDescBig);

		// The first character of the music info selects the type: Integer.valueOf boxes the char
		// code, and subtracting '0' gives the digit, for example '3' (51) minus '0' (48) gives 3;
		// mMusicInfo must be non-null and non-empty here.
		int type = Integer.valueOf(mMusicInfo.charAt(0)) - '0';

		// next button visible only for music types 3 and 4
		if (type == 3
				|| type == 4) {
			mShowNextButton = true;
		} else {
			mShowNextButton = false;
		}

		// error log (if any)
		String log = intent.getStringExtra(KEY_LOG);
		// Only a non-empty log extra makes the error log view visible at start.
		if (log != null && log.length() > 0) {
			addErrorToLog(log);
		}

		// lock with wake lock
		MusicService.acquireWakeLock(this);

		// initialize the music service selected
		Intent service = new Intent(this, MusicService.class);

		if (mOverrideVolume) {
			Toast.makeText(
					MusicPlayingScreen.this,
					"Volume override enabled (Global Settings)! Phone volume set to maximum value",
					Toast.LENGTH_LONG).show();

		}

		// Started as well as bound, so the service keeps running apart from the binding until
		// finish calls stopService.
		startService(service);
		bindService(new Intent(this, MusicService.class),
				mMusicServiceConnection, Context.BIND_AUTO_CREATE);

	}

	/**
	 * Runs from onServiceConnected once mMusicService is set; initializeMusicPlayer comes before
	 * getMusicPlayer, and the listener is attached before play is called.
	 */
	private void afterServiceConnected() {

		mMusicService.initializeMusicPlayer(mMusicInfo, mOverrideVolume, this);
		mMusicPlayer = mMusicService.getMusicPlayer();
		mMusicPlayer.setPreparedListener(new MusicPlayer.MusicPlayerOnPrepraredListener() {

			public void onMusicPlayerPrepared() {
				mInfoBig.setText(R.string.snooze_playing_text);
				mInfoSmall.setText(mMusicPlayer.getCurrentTitle());
			}

			public void onMusicPlayerPreparing() {
				mInfoBig.setText(R.string.snooze_preparing_text);
				mInfoSmall.setText(mMusicPlayer.getCurrentTitle());

			}
		});

		mMusicPlayer.play();

	}

	private ServiceConnection mMusicServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			mMusicService = ((MusicService.LocalBinder) service).getService();

			afterServiceConnected();

		}

		public void onServiceDisconnected(ComponentName className) {
			// Clears only the service reference; mMusicPlayer is left as it is.
			mMusicService = null;

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_NEXT, 0, R.string.snooze_menu_next).setIcon(
				R.drawable.ic_menu_forward);
		menu.add(0, MENU_QUIT, 0, R.string.snooze_menu_quit).setIcon(
				R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// A fatal error overrides the other flags and leaves only quit; otherwise mBlockQuit hides
		// quit, and next follows mShowNextButton.
		if (mFatalError) {
			menu.findItem(MENU_NEXT).setVisible(false);
			menu.findItem(MENU_QUIT).setVisible(true);
		} else if (mBlockQuit) {
			menu.findItem(MENU_NEXT).setVisible(mShowNextButton);
			menu.findItem(MENU_QUIT).setVisible(false);
		} else {
			menu.findItem(MENU_NEXT).setVisible(mShowNextButton);
			menu.findItem(MENU_QUIT).setVisible(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_NEXT:
			// Next calls play again, and does nothing once finish has cleared the player or before
			// the service connects.
			if (mMusicPlayer != null) {
				mMusicPlayer.play();
			}
			return true;

		case MENU_QUIT:
			finish();
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onStart() {
		mOkQuit = false;
		// Clears notification 2, the one onStop posts when the screen is left without quitting.
		NotificationUtils.cancelNotification(this, 2);

		mAlarmReceiverConnection = AlarmReceiverServiceConnection
				.bindToService(this, this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Listener removal and unbinding are wrapped so that a failure is only logged and onStop
		// still runs.
		try {
			mAlarmReceiverConnection.removeListener(this);
			unbindService(mAlarmReceiverConnection);
		} catch (Exception e) {
			Logger.logExceptionNoBugsense(e,
					"MusicPlayingScreen onStop error");
		}
		// don't show notification for error (after finishing, activity
		// could be still shown), or if it's send by user or if it's a test-play
		if (!mOkQuit && !mFatalError && !mTestPlay) {
			NotificationUtils.showNotification(
					this,
					getClass(),
					getString(R.string.snooze_notification_contenttitle),
					getString(R.string.snooze_notification_contenttext),
					R.drawable.ic_alarm_on,
					2, null);
		}

		super.onStop();
	}

	public void finish() {

		Logger.log("MusicPlayingScreen finish");
		// Set first so that the onStop following finish does not post the notification.
		mOkQuit = true;

		// Dropping the reference makes a later next selection do nothing.
		mMusicPlayer = null;

		try {
			unbindService(mMusicServiceConnection);
		} catch (Exception e) {
			Logger.logExceptionNoBugsense(e,
					"MusicPlayingScreen finish error");
		}

		// stop the service
		Intent i = new Intent(this, MusicService.class);
		stopService(i);

		super.finish();
	}

	public void onAlarmReceived() {
		// quit when an alarm is received
		finish();

	}

	// ////////////////////////////////////
	// Music player error handling //
	// ////////////////////////////////////

	private void addErrorToLog(String err) {
		mErrorLogView.setVisibility(View.VISIBLE);
		// Appends to the text already shown, one entry per line.
		mErrorLog.setText(mErrorLog.getText() + err + "\n");
	}

	/**
	 * Every error is appended to the visible log; a fatal one also sets mFatalError, which
	 * onPrepareOptionsMenu and onStop read.
	 */
	public void onMusicPlayerError(MusicPlayer.MusicPlayerError error, String info,
			boolean isFatal) {

		addErrorToLog(MusicPlayer.getTextForError(error) + "\n  " + info);
		if (isFatal) {
			mFatalError = true;
		}

	}

}
