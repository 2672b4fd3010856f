/*
 * Runs the awake test: the user must complete a slide gesture before a countdown runs out, while
 * the screen brightness pulses, optional vibration runs and optional music plays with an optional
 * gradual volume rise. onCreate reads preferences and intent extras, builds the layout and slider,
 * and starts Handler tasks for brightness every 150 ms and the countdown every second. Music
 * starts only after MusicService binds and onServiceConnected calls startPlayback. A completed
 * slide ends the test through completeTest; a countdown reaching zero ends it through failTest,
 * which starts the real alarm when an alarm id was supplied. Both reach finish, which stops
 * vibration and music, removes pending tasks, unbinds services and launches ExiterAwakeTest.
 */
package com.velvatro.alarmclock.lib.activities;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.ColorIds;
import com.velvatro.alarmclock.lib.DimenIds;
import com.velvatro.alarmclock.lib.DrawableIds;
import com.velvatro.alarmclock.lib.ScreenLocks;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.alarmclock.lib.receivers.StartAlarmReceiver;
import com.velvatro.alarmclock.lib.services.MusicBinder;
import com.velvatro.alarmclock.lib.services.MusicService;
import com.velvatro.alarmclock.lib.services.PlayerServiceConnection;
import com.velvatro.alarmclock.lib.services.TestCompletionListener;
import com.velvatro.music.MusicPlayer;
import com.velvatro.music.PlaybackError;
import com.velvatro.music.PlaybackListener;
import com.velvatro.music.MusicStorage;
import com.velvatro.core.analytics.TestSession;
import com.velvatro.core.FeatureFlags;
import com.velvatro.core.BaseAlarmActivity;
import com.velvatro.util.NotificationHelper;
import com.velvatro.util.Dimens;
import com.velvatro.util.FontLoader;
import com.velvatro.device.VibrationHelper;
import com.velvatro.logger.LogSenderActivity;
import com.velvatro.logger.Logger;
import com.velvatro.views.SliderView;
import com.velvatro.views.SlideListener;

public class AwakeTestScreen extends BaseAlarmActivity implements TestCompletionListener, PlaybackListener {

	private static String STARTED_FROM_EXTRA = "startedFrom";

	/**
	 * Public and static, so it is visible outside this instance. It is cleared in finish, after
	 * which queued countdown ticks do nothing and onStop posts no notification.
	 */
	public static boolean testRunning = false;

	SliderView sliderWidget;

	private TextView sliderView;

	LinearLayout rootLayout;

	/**
	 * Set to -1 when the intent has no "_id" extra, which marks a test with no alarm behind it:
	 * failing then only shows a message, and Back reports a cancel rather than an abort.
	 */
	private long alarmId;
	private String description;
	private String buttonText;
	private int secondsLeft;
	private boolean smoothRise;
	boolean colorCycling;
	private boolean alarmNotificationOn;
	private boolean overrideVolume;

	private TestSession testSession;
	/**
	 * With these values, brightness moves 0.03 every 150 ms, so the 0.2 to 1.0 sweep takes about
	 * 27 steps, roughly four seconds each way.
	 */
	private final float FADE_STEP = 0.03f;
	private final int FADE_DELAY = 150;

	private Handler handler = new Handler();

	// Screen color
	 float minBrightness = 0.2f;
	 float maxBrightness = 1.0f;
	 float brightness = minBrightness;
	 boolean brightnessRising = true;
	 int colorFrom = 0xFF000000;
	 int colorTo = 0xFFFFFFFF;

	 PlayerServiceConnection playerConnection;
	 MusicService musicService;
	 MusicPlayer musicPlayer;

	 int maxVolume;
	 int currentVolume;
	private int riseInterval;

	private String musicSource = null;

	/**
	 * startedFrom travels as an extra and is passed to the test session in onCreate.
	 */
	public static Intent createIntent(Context context, int startedFrom) {
		Intent intent = new Intent(context, AwakeTestScreen.class);
		intent.putExtra(STARTED_FROM_EXTRA, startedFrom);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logMessage("AwakeTestScreen");

		// Set before anything else, since tickCountdown and onStop check it.
		testRunning = true;
		setupLayout();
		playerConnection = PlayerServiceConnection.bind(this, this);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Intent intent = getIntent();

		// Each default comes from a string resource parsed as an integer, where any nonzero value
		// means true.
		boolean defColorCycling = Integer.valueOf(getString(StringIds.awake_colors_def)) != 0;

		colorCycling = preferences.getBoolean(getString(StringIds.awake_colors_key), defColorCycling);

		boolean defVibrate = Integer.valueOf(getString(StringIds.awake_vibrate_def)) != 0;
		boolean vibrate = preferences.getBoolean(getString(StringIds.awake_vibrate_key), defVibrate);
		if (vibrate)
			VibrationHelper.startVibration(this, 100L, 900L);

		boolean defMustBeInHeadphones = Integer.valueOf(getString(StringIds.headphones_block_def)) != 0;
		boolean mustBeInHeadphones = preferences.getBoolean(getString(StringIds.headphones_block_key), defMustBeInHeadphones);

		boolean defSmoothRise = Integer.valueOf(getString(StringIds.awake_smooth_def)) != 0;
		smoothRise = preferences.getBoolean(getString(StringIds.awake_smooth_key), defSmoothRise);

		alarmId = intent.getLongExtra("_id", -1);

		// If the length extra is missing, the value falls back to the default taken from
		// resources.
		secondsLeft = intent.getIntExtra("awLeng", -1);

		if (secondsLeft == -1)
			secondsLeft = Integer.valueOf(getString(StringIds.awake_wait_def));

		// description and buttonText must be set before setupSlider and updateCountdownText, which
		// substitute them into $1 templates.
		description = intent.getStringExtra("desc");
		if (description == null)
			description = getString(StringIds.text_test);

		buttonText = getString(StringIds.awake_button_text);

		setupSlider();
		updateCountdownText();

		Dimens.disableKeyguard(getWindow());
		scheduleBrightness();
		scheduleCountdown();

		boolean keylock = preferences.getBoolean(getString(StringIds.override_volume_key), Integer.valueOf(getString(StringIds.override_volume_def)) != 0);
		overrideVolume = keylock;

		boolean defAlarmNotificationOn = Integer.valueOf(getString(StringIds.notif_alarm_on_def)) != 0;
		alarmNotificationOn = preferences.getBoolean(getString(StringIds.notif_alarm_on_key), defAlarmNotificationOn);


		String defaultSource = MusicStorage.getDefaultSource(this);
		String awakeSource = preferences.getString(getString(StringIds.awake_music_key), defaultSource);

		// Music is used unless the stored source string starts with the character '0'.
		boolean useMusic = awakeSource.charAt(0) - '0' != 0x00;

		if (useMusic) {
			musicSource = awakeSource;
			startMusic(mustBeInHeadphones);
		}

		int startedFrom = intent.getIntExtra(STARTED_FROM_EXTRA, 0);
		// Each boolean after the source is the XOR of the default and the chosen value, so it is
		// true only when the user changed that setting from its default.
		if (FeatureFlags.isEnabled())
			testSession = new TestSession(startedFrom, awakeSource, !awakeSource.equals(defaultSource), defVibrate ^ vibrate, defColorCycling ^ colorCycling, defAlarmNotificationOn ^ alarmNotificationOn, defMustBeInHeadphones
					^ mustBeInHeadphones, defSmoothRise ^ smoothRise);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (testSession != null)
			testSession.reportRelaunched();
	}

	private void setupLayout() {
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		Resources res = getResources();
		int margins = res.getDimensionPixelSize(DimenIds.topmenu_button_padding);
		
		TextView title = new TextView(this);
		title.setText(StringIds.awake_title);
		title.setTextColor(res.getColor(ColorIds.topmenu_title));
		title.setTypeface(FontLoader.getTitleTypeface(this));
		title.setPadding(margins, margins, margins, margins);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(DimenIds.topmenu_title_size));
		
		// The title and a one-pixel divider come first; setupSlider later appends the slider below
		// them.
		rootLayout.addView(title, new RelativeLayout.LayoutParams(Dimens.LAYOUT_WIDTH, Dimens.LAYOUT_HEIGHT));

		View v = new View(this);
		v.setBackgroundColor(res.getColor(ColorIds.main_list_divider));
		rootLayout.addView(v, new RelativeLayout.LayoutParams(Dimens.LAYOUT_WIDTH, 1));

		setContentView(rootLayout);
	}

	private void setupSlider() {
		Resources r = getResources();
		float size = r.getDimension(DimenIds.alarm_on_screen_slider_text_size);

		sliderView = new TextView(this);
		sliderView.setTypeface(FontLoader.getTypeface(this, FontLoader.TEXT_FONT));
		sliderView.setBackgroundResource(DrawableIds.slider_background);
		sliderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		sliderView.setTextColor(r.getColor(ColorIds.alarm_slider_text));
		sliderView.setGravity(Gravity.CENTER);

		SlideListener slideListener = new SlideListener() {
			public void onSlideCompleted() {
				// The slide is finalised on the widget before completeTest closes the screen.
				sliderWidget.finishSlide();
				completeTest();
			}
		};

		TextView topText = new TextView(this);
		// The test description replaces $1 in the text shown above the slider.
		topText.setText(getString(StringIds.awake_textview_text).replace("$1", description));
		topText.setGravity(Gravity.CENTER);
		topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		topText.setTextColor(r.getColor(ColorIds.alarm_color_texts));
		topText.setTypeface(FontLoader.getTypeface(this, FontLoader.TEXT_FONT));

		sliderWidget = new SliderView(this, null, sliderView, null, null, topText, slideListener);

		rootLayout.addView(sliderWidget);
	}

	private void startMusic(final boolean mustBeInHeadphones) {
		// The service is started and then bound. Playback begins only in onServiceConnected, so
		// musicService and musicPlayer stay null until then, which is why updateVolume checks
		// musicPlayer.
		musicConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				musicService = ((MusicBinder) binder).getService();
				startPlayback();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				musicService = null;
			}
		};
		Intent musicServiceIntent = new Intent(this, MusicService.class);
		// The headphones setting is handed to the service as an intent extra.
		if (mustBeInHeadphones)
			musicServiceIntent.putExtra("HEADPHONES_BLOCK", true);

		startService(musicServiceIntent);
		bindService(new Intent(this, MusicService.class), musicConnection, Context.BIND_AUTO_CREATE);
	}

	private void updateCountdownText() {
		sliderView.setText(buttonText.replace("$1", secondsLeft + ""));
	}

	private void scheduleCountdown() {
		// Removing the task first keeps at most one countdown tick pending, even if this is called
		// again.
		handler.removeCallbacks(countdownTask);
		handler.postDelayed(countdownTask, 1000L);
	}

	private Runnable countdownTask = new Runnable() {
		public void run() {
			tickCountdown();
		}
	};

	private Runnable brightnessTask = new Runnable() {
		public void run() {
			// Brightness rises to maxBrightness and is clamped there, then falls in the same
			// steps. The fall is not clamped, so it turns round at the first value at or below
			// minBrightness.
			if (brightnessRising) {
				brightness += FADE_STEP;
				if (brightness >= maxBrightness) {
					brightness = maxBrightness;
					brightnessRising = false;
				}
			} else {
				brightness -= FADE_STEP;
				if (brightness <= minBrightness)
					brightnessRising = true;
			}
			// Both colours are opaque, and the value is interpolated as one packed integer rather
			// than channel by channel; at brightness 1.0 it equals colorTo.
			if (colorCycling)
				rootLayout.setBackgroundColor((int) (colorFrom + (colorTo - colorFrom) * brightness));
			Dimens.setBrightness(getWindow(), brightness);

			// The task reschedules itself and only stops when releaseResources removes it.
			scheduleBrightness();
		}
	};

	final void scheduleBrightness() {
		handler.removeCallbacks(brightnessTask);
		handler.postDelayed(brightnessTask, FADE_DELAY);
	}

	final synchronized void tickCountdown() {
		// Ticks that arrive after finish has cleared testRunning are ignored. With secondsLeft 3,
		// the text shows 2, then 1, and the third tick fails the test without showing 0.
		if (testRunning) {
			secondsLeft--;

			if (secondsLeft == 0) {
				failTest();
			} else {
				updateCountdownText();
				scheduleCountdown();
			}
		}
	}

	private synchronized void failTest() {
		if (testSession != null)
			testSession.reportFailed();
		// Clearing the session here keeps onDestroy and onBackPressed from also reporting an abort
		// for a test that already has a result.
		testSession = null;

		if (alarmId == -1) {
			Context context = getApplicationContext();
			String message = context.getString(StringIds.awake_alarmtest_now);
			Dimens.showMessage(context, message, 5);
		} else {
			Logger.logMessage("Awake Test failed, starting alarm id " + alarmId);

			Bundle extras = new Bundle();
			extras.putBoolean("AWAKE_TEST", true);
			extras.putString("STARTED_BY", AlarmOnScreen.STARTED_BY_AWAKE_TEST);

			// The real alarm is started with extras that mark it as started by the awake test.
			StartAlarmReceiver.startAlarm(this, alarmId, extras);
		}

		finish();
	}

	final synchronized void completeTest()
	{
		Logger.logMessage("Awake Test completed");
		if (testSession!=null)
			testSession.reportCompleted();
		testSession = null;
		finish();
	}

	@Override
	protected void onStop() {
		if (testRunning) {
			// While the test is still running, leaving the screen posts notification 1, which
			// points back to this activity with the original extras; onStart cancels it again.
			if (alarmNotificationOn) {
				Bundle extras = getIntent().getExtras();
				NotificationHelper.showNotification(this, this.getClass(), getString(StringIds.notification_awakeon_contentTitle), getString(StringIds.notification_openapp_contentText), DrawableIds.ic_alarm_on, 1,
						extras);
			}
		}
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (alarmNotificationOn) {
			NotificationHelper.cancelNotification(this, 1);
			// After its own notification is cancelled, the general alarm notification is rebuilt
			// from the database.
			NotificationHelper.refreshAlarmNotification(this, AlarmDatabase.getInstance(this));
		}
	}

	@TargetApi(21)
	@Override
	public void finish() {
		Logger.logMessage("AwakeTest finish");

		// Cleared first so that any countdown tick already queued does nothing.
		testRunning = false;
		VibrationHelper.stopVibration();
		// MusicService was started with startService, so unbinding alone would not stop it.
		stopService(new Intent(this, MusicService.class));
		releaseResources();
		ScreenLocks.release();
		

		if (Build.VERSION.SDK_INT >= 21)
			finishAndRemoveTask();
		else 
			super.finish();

		// Each call launches ExiterAwakeTest, after this activity has already been asked to
		// finish.
		Intent intent = new Intent(this, ExiterAwakeTest.class);
		startActivity(intent);

	}

	@Override
	public void onFinishRequested() {
		finish();
	}

	@Override
	protected void onDestroy() {
		Logger.logMessage("AwakeTest destroy");
		// This also runs after finish has already released everything; the null checks and the
		// caught unbind exceptions let the second pass through.
		releaseResources();
		if (testSession != null) {
			testSession.reportAborted();
			testSession = null;
		}
		super.onDestroy();
	}

	public void onBackPressed() {
		if (testSession != null) {
			// Without an alarm behind it, leaving by Back counts as a cancel; with an alarm it
			// counts as an abort. The session is then cleared so onDestroy does not report again.
			if (alarmId == -1)
				testSession.reportCancelled();
			else
				testSession.reportAborted();
			testSession = null;
		}
		super.onBackPressed();
	}

	private void releaseResources() {
		// Removing all three tasks stops brightness, countdown and volume changes once the
		// activity ends.
		handler.removeCallbacks(brightnessTask);
		handler.removeCallbacks(countdownTask);
		handler.removeCallbacks(volumeTask);

		try {
			if (playerConnection != null) {
				// The connection is detached from this listener before it is unbound.
				playerConnection.detach(this);
				unbindService(playerConnection);
				playerConnection = null;
			}
		} catch (Exception e) {
			Logger.dumpExceptionDetails(e, "AwakeTestScreen finish");
		}

		try {
			if (musicConnection != null)
				unbindService(musicConnection);
		} catch (Exception e) {
			Logger.logMessage("AwakeTestScreen unbind error");
		}

		if (musicPlayer != null)
			musicPlayer.release();
	}

	private ServiceConnection musicConnection = null;

	/**
	 * Called from onServiceConnected. The fourth '|'-separated field of the music source is parsed
	 * as maxVolume. The rise interval in milliseconds is secondsLeft * 300 / maxVolume, so full
	 * volume comes at 30% of the time left: with 30 s left and maxVolume 10, each step waits 900
	 * ms and the top is reached after 9 s.
	 */
	final void startPlayback() {
		musicService.createController(musicSource, overrideVolume, this);
		musicPlayer = musicService.getController();
		musicPlayer.start();

		if (smoothRise) {
			currentVolume = 0;
			maxVolume = Integer.valueOf(musicSource.split("\\|")[3]);
			riseInterval = (secondsLeft * 300) / maxVolume;
			Logger.logMessage("rise time: " + riseInterval);
			updateVolume();
			scheduleVolumeRise();
		}
	}

	@Override
	public void onPlaybackError(PlaybackError e, String songPath, boolean repeating) {
		if (repeating) {
			// For a repeating error other than the three listed, the stored awake music source is
			// replaced by the default source with the same maximum index. Every repeating error is
			// reported to LogSenderActivity; non-repeating errors are ignored.
			if (e != PlaybackError.SDCARD_UNMOUNTED && e != PlaybackError.ERROR_100 && e != PlaybackError.ERROR_19) {
				int maxIndex = Integer.valueOf(musicSource.split("\\|")[3]);
				String newSource = MusicStorage.createDefaultSource(this, maxIndex);

				PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getString(StringIds.awake_music_key), newSource).commit();
			}

			LogSenderActivity.notifyMusicError(this, e);
		}
	}

	private Runnable volumeTask = new Runnable() {
		public void run() {
			try {
				// Volume rises one unit per riseInterval until it reaches maxVolume, then the task
				// stops rescheduling; any exception ends the rise silently.
				if (currentVolume < maxVolume) {
					currentVolume++;
					updateVolume();
					scheduleVolumeRise();
				}
			} catch (Exception e) {
			}
		}
	};

	final void updateVolume() {
		if (musicPlayer != null) {
			// Reaching the top volume is logged once, on the step that gets there.
			if (currentVolume == maxVolume)
				Logger.logMessage("maxVol of " + maxVolume + " reached");
			musicPlayer.setVolume(currentVolume);
		}
	}

	final synchronized void scheduleVolumeRise() {
		handler.removeCallbacks(volumeTask);
		handler.postDelayed(volumeTask, riseInterval);
	}

}
