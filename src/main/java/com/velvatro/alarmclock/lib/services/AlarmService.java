/*
 * Plays the alarm sound and drives its volume and vibration over time. handleStart builds the
 * playback controller from the start intent and sets up options: a quiet start that rises step by
 * step to the maximum, a lower volume during tasks, a headphone rise and delayed vibration. It
 * then plays and may start a QuitBlocker that is stopped after a preference-set number of minutes.
 * All timed steps are runnables on one Handler, which doCleaning empties.
 */
package com.velvatro.alarmclock.lib.services;

import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.alarmclock.lib.zaltatec.QuitBlocker;
import com.velvatro.music.MusicStorage;
import com.velvatro.music.PlaybackError;
import com.velvatro.music.PlaybackListener;
import com.velvatro.vibration.VibrationHelper;
import com.velvatro.logger.LogSenderActivity;
import com.velvatro.logger.Logger;

public class AlarmService extends MusicService implements PlaybackListener {
	
	private int maxVolume;
	private String soundSpec;
	boolean vibrate;
	private boolean headphones;
	private int currentVolume;
	private boolean rising =false;
	private long riseInterval;  // interval between volume steps for rising volume

	private boolean initialEnabled;
	// lower volume WUM
	private boolean tasksEnabled;
	private int tasksVolume;
	private boolean riseGradually;
	private boolean tasksNoVibrate;
	private long tasksInterval; // interval between volume steps

	private Handler handler=new Handler();
	/**
	 * Volume last sent to the controller; currentVolume is the target that raiseVolume returns to
	 * after a task drop.
	 */
	private int volume;
	/**
	 * True while a task recovery is scheduled; stepVolume then advances currentVolume without
	 * applying it, so the lowered task volume is kept.
	 */
	private boolean volumeRisePending =false;
	private long tasksLength;
	long vibrateAt=0; // time at which delayed vibration starts, 0 if none

	private boolean suspended; // true while music is paused

	QuitBlocker zaltaTec;


	@Override
	protected void createBinder() {
		binder=new AlarmServiceBinder(this);
	}

	@Override
	protected void handleStart(Intent start, int flags, int startId) {
		try {
			super.handleStart(start, flags, startId);
			soundSpec=start.getStringExtra("sound");
			final boolean userTest = start.getBooleanExtra("OVERRIDE", false);

			createController(soundSpec, userTest, this);

			maxVolume = playbackController.getMaxVolume();
			logEvent("volMax=" + maxVolume);
			currentVolume = maxVolume; // may be lowered with initial wakeup
			vibrate = start.getBooleanExtra("vibrate", false);

			final boolean dim = start.getBooleanExtra("dim", false);
			if (dim) {
				logEvent("SmoothWakeUp");
				applyInitialRise(start);
			}
			if (vibrate) {
				logEvent("vibrations on");
				// A nonzero vibrateAt means applyInitialRise set up a delayed start, so vibration
				// waits for vibrateRunnable.
				if (vibrateAt == 0) {
					startVibrate();
				}
			}
			// The headphone rise overrides smooth-start values: it restarts at volume 0 with a 10
			// s ramp.
			if (headphonesPlugged && !blockingHeadphones) {
				headphones = start.getBooleanExtra("HEADPHONES", false);
				if (headphones)
					initHeadphonesRise();
			}

			setVolume(currentVolume);
			playbackController.play();
			// The rise is scheduled only after play starts, so the first riseInterval counts from
			// the first sound.
			if (rising) {
				rising = false;
				scheduleRise();
			}

			if (start.getBooleanExtra("QUIT_BLOCK", false)){
				// Start quit blocking for alarm
				if(start.getBooleanExtra("QUIT_BLOCK_TEST", false))
					zaltaTec = new QuitBlocker(this, "com.velvatro.alarmclock.QUIT_BLOCK_TEST");
				else zaltaTec = new QuitBlocker(this, getString(StringIds.app_alarm_receiver_action));
				// The value is in minutes: 5 gives 300000 ms before the blocker is stopped and
				// headphones are unblocked.
				final int deactivateTime = PreferenceManager.getDefaultSharedPreferences(this)
						.getInt(getString(StringIds.zaltatec_quit_key), Integer.valueOf(getString(StringIds.zaltatec_quit_def)));
				logEvent("ZaltaTec disable after " + deactivateTime);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (headphonesPlugged) unblockHeadphones();
						zaltaTec.stop();
						zaltaTec = null;
						logEvent("ZaltaTec disabled");
					}
				}, deactivateTime * 1000 * 60);
			}
		}catch (Exception ex){
			Logger.logException(ex, "Can't start AlarmService");
		}
	}

	// settings for smooth start and lower main tasks volume
	private void applyInitialRise(Intent start) {
		// Example: max 15, INITIAL_VOLUME 5 and INITIAL_TIME_LENGTH 30 give timeLength 30000 ms
		// and riseInterval 30000/10 = 3000 ms per step. A start volume at or above max is clamped
		// and no rise is scheduled.
		initialEnabled = start.getBooleanExtra("INITIAL_ENABLED", true);
		if (initialEnabled) {
			currentVolume = start.getIntExtra("INITIAL_VOLUME", 0);
			logEvent("volStart=" + currentVolume);
			if (currentVolume >= maxVolume) {
				currentVolume = maxVolume;
			} else {
				final long timeLength = 1000 * start.getIntExtra("INITIAL_TIME_LENGTH", -1);
				riseInterval = timeLength / (maxVolume - currentVolume);
				logEvent("timeDesiredRise=" + riseInterval);
				rising = true; // rise is scheduled once playback has started
				if (vibrate && start.getBooleanExtra("SMOOTH_INITIAL_DELAY_VIBR", false)) {
					// Delayed vibration starts when the rise ends, timeLength from now; vibrateAt
					// records this so that handleStart does not vibrate at once.
					vibrateAt = System.currentTimeMillis() + timeLength;
					scheduleVibrate(timeLength);
				}
			}
		} else
			logEvent("lower initial vol disabled");

		tasksEnabled = start.getBooleanExtra("TASKS_ENABLED", true);
		if (tasksEnabled) {
			tasksVolume = start.getIntExtra("TASKS_VOLUME", 0);
			logEvent("volTaskStart=" + tasksVolume);
			riseGradually = start.getBooleanExtra("RISEGRAD", false);
			logEvent("smoothRise=" + riseGradually);
			if(vibrate) {
				tasksNoVibrate = start.getBooleanExtra("TASKS_NOVIBRATE", false);
				tasksLength = 1000 * start.getIntExtra("TASKS_TIME_LENGTH", -1);
			} else
				tasksNoVibrate = false;
			// Recovery delay after a task: the whole TASKS_TIME_LENGTH, or with riseGradually that
			// length split per step. For example, 20 s with tasks volume 5 and max 15 gives 2000
			// ms per step.
			if (tasksVolume < maxVolume) {
				tasksInterval = 1000 * start.getIntExtra("TASKS_TIME_LENGTH", -1);
				if (riseGradually) {
					tasksInterval /= (maxVolume-tasksVolume);
				}
			}
		} else
			logEvent("lower WUMs vol disabled");
	}

	private void initHeadphonesRise() {
		logEvent("init headphones smooth");
		rising = true;
		currentVolume = 0;
		// Ten seconds spread over every step from 0: max 15 gives 666 ms per step by integer
		// division.
		riseInterval = 10000 /(maxVolume - currentVolume); // 10sec. for headphones smooth
	}

	/**
	 * Stops vibration and all pending callbacks
	 */
	@Override
	protected synchronized void doCleaning() {
		// Removing all callbacks stops pending rise, task recovery and delayed vibration steps, so
		// none fire after cleanup.
		super.doCleaning();
		vibrate = false;
		VibrationHelper.stop();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Takes a delay in seconds. It drops the volume to tasksVolume if higher and schedules
	 * recovery after tasksInterval plus that delay. With tasksNoVibrate, vibration is paused and
	 * restarted tasksLength after the delay. A still-pending delayed start is only pushed back
	 * when the new time is later.
	 */
	public void onAlarmTick(int interval) {
		if(tasksEnabled) {
			if (tasksNoVibrate) {
				long nextInterval = interval*1000 + tasksLength;
				if (vibrateAt > 0) {
					if (System.currentTimeMillis() + nextInterval > vibrateAt) {
						vibrateAt = 0;
						scheduleVibrate(nextInterval);
					}
				} else { // still hold
					scheduleVibrate(nextInterval);
					holdVibrate();
				}
			}

			if (volume > tasksVolume){
				setVolume(tasksVolume);
			}
			scheduleTask(interval);
		}
	}

	private synchronized void holdVibrate() {
		VibrationHelper.pause();
	}

	private synchronized void startVibrate() {
		VibrationHelper.vibrate(this, 800, 500);
	}

	/**
	 * Sets volume for all possible functions
	 */
	private void setVolume(final int newVolume) {
		if (playbackController != null) {
			if (newVolume == maxVolume) {
				Logger.log("maxVol of " + maxVolume + " reached");
			}
			volume = newVolume;
			playbackController.setVolume(volume);
		}
	}

	/**
	 * raises volume to current volume
	 */
	final void raiseVolume() {
		// Clearing the flag first lets stepVolume apply volumes again. With riseGradually the
		// volume goes up one step per tasksInterval until it reaches currentVolume; otherwise it
		// jumps there at once.
		volumeRisePending = false;
		if (volume < currentVolume) {
			if (riseGradually) {
				setVolume(volume + 1);
				scheduleTask(0);
			} else
				setVolume(currentVolume);
		}
	}

	/**
	 * starts vibrating without changing the volume
	 */
	final void vibrateSilently(){
		logEvent("silentVibrate");
		startVibrate();
	}

	/**
	 * steps up the volume with smooth initial rise
	 */
	final void stepVolume() {
		// currentVolume keeps advancing while a task recovery is pending, so raiseVolume later
		// climbs to the updated target; the rise stops at maxVolume.
		currentVolume += 1;
		// lets not change the volume if next vol rise is pending
		if (!volumeRisePending)
			setVolume(currentVolume);
		if (currentVolume < maxVolume) {
			scheduleRise();
		}
	}

	private synchronized void scheduleTask(int interval) {
		volumeRisePending = true;
		handler.removeCallbacks(tasksRunnable);
		handler.postDelayed(tasksRunnable, tasksInterval + interval * 1000);
	}

	private synchronized void scheduleVibrate(long interval) {
		handler.removeCallbacks(vibrateRunnable);
		handler.postDelayed(vibrateRunnable, interval);
	}

	private synchronized void scheduleRise() {
		handler.removeCallbacks(riseRunnable);
		handler.postDelayed(riseRunnable, riseInterval);
	}

	private Runnable tasksRunnable = new Runnable() {
		@Override
		public void run() {
			raiseVolume();
		}
	};

	private Runnable vibrateRunnable = new Runnable() {
		public void run() {
			vibrateSilently();
		}
	};

	private Runnable riseRunnable = new Runnable() {
		@Override
		public void run() {
			stepVolume();
		}
	};

	@Override
	public void onPlaybackError(PlaybackError error, String file, boolean btn) {
		if (btn) {
			if (error != PlaybackError.SDCARD_UNMOUNTED && error != PlaybackError.ERROR_100
					&& error != PlaybackError.ERROR_19) {
				// For errors outside the excluded three, and only while an alarm is ringing, that
				// alarm's sound is replaced by a fallback. The fourth |-separated field of the
				// sound spec is passed as an integer to choose it.
				long alarmOn = PreferenceManager.getDefaultSharedPreferences(this).getLong("alarmOnID", -1);
				if (alarmOn >= 0) {
					String newSound =
							MusicStorage.getFallbackSound(this, Integer.valueOf(soundSpec.split("\\|")[3]));
					AlarmDatabase.getInstance(this).updateField(alarmOn, "sound", newSound);
				}
			}
			LogSenderActivity.notifyMusicError(this, error);
		}
	}

	@Override
	protected void pauseMusic() {
		suspended = true;
		if(vibrate) holdVibrate();
		super.pauseMusic();
	}

	@Override
	protected void resumeMusic() {
		suspended = false;
		if(vibrate) startVibrate();
		super.resumeMusic();
	}

	@Override
	public void onDestroy() {
		if(zaltaTec!=null)
			zaltaTec.stop();
		super.onDestroy();
	}

	public void blockHeadphones(){
		if(zaltaTec != null && !suspended)
			zaltaTec.block();
	}
	/**
	 * Asks the quit blocker to unblock
	 */
	public void unblockHeadphones(){
		if(zaltaTec != null && !suspended)
			zaltaTec.unblock();
	}

	/**
	 * Resumes quit blocking
	 */
	public void resumeZaltaTec(){
		if(zaltaTec != null && !suspended)
			zaltaTec.resume();
	}

}
