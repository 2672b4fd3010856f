package com.velvatro.alarmclock.lib.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.velvatro.alarmclock.lib.ScreenLocks;
import com.velvatro.player.MusicPlayer;
import com.velvatro.player.PlaybackListener;
import com.velvatro.logger.Logger;

/**
 * Service that plays music in the background.
 *
 * When headphones are plugged in (and blocking is requested) or a phone call
 * is active, the sound is routed to the speaker.
 *
 * To play music in the service a controller must be created. Then you can use
 * it to control playback.
 *
 */
public class MusicService extends Service {


	protected AudioManager audioManager = null;
	protected boolean headphonesPlugged = false;
	protected boolean blockingHeadphones = false;
	protected IBinder binder;
	protected MusicPlayer playbackController = null;
	
	BroadcastReceiver phoneStateReceiver = null;
	IntentFilter phoneStateFilter = new IntentFilter(
			TelephonyManager.ACTION_PHONE_STATE_CHANGED);

	/**
	 * Static, so the flag is shared by every instance, but each new instance resets it to false in
	 * its constructor.
	 */
	private static boolean started;	// flag is set when service is 
									// started and unset when it is cleaned up
	private static boolean lockHeld = false; // indicates if the lock is acquired
	
	public MusicService() {
		Logger.logMessage("MusicService constr");
		started = false;
		createBinder();

	}

	/**
	 * Subclasses may use a different kind of binder to extend the
	 * functionality. This function sets up the binder for this
	 * music-playing service.
	 */
	protected void createBinder() {
		binder = new MusicBinder(this);
	}
	
	/**
	 * Acquires the lock once; it is given back by releaseLock.
	 */
	public static void acquireLock( Context c ) {
		// The static flag makes repeated calls acquire the lock only once, until releaseLock
		// clears it.
		if ( !lockHeld ) {
			Logger.logMessage("AlarmService acquiring lock");
			ScreenLocks.acquire(c.getApplicationContext());
			lockHeld = true;
		}
   }
   
   protected static void releaseLock() {
	   if ( lockHeld ) {
		   Logger.logMessage("AlarmService releasing lock");
		   ScreenLocks.release();
		   lockHeld = false;
	   }
   }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logMessage("MusicService onStartCommand");
		// Returned even when handleStart throws; if the process is killed, the last intent is
		// delivered again.
		int action = START_REDELIVER_INTENT;

		try {
			handleStart(intent, flags, startId);
		} catch (Exception e) {
			Logger.logExceptionWithDetails(e, "Can't start MusicService");
		}
		
		return action;
	}
	
	/**
	 * Function that does all necessary cleaning up. It is called from onDestroy
	 * or when MusicService starts while an instance is already running.
	 *
	 * Does not release the lock.
	 *
	 */
	synchronized protected void doCleaning(){
		Logger.logMessage("MusicService doCleaning");
		// Errors from release are only logged, so cleanup still unregisters the receiver and
		// restores the audio mode.
		try {
			if (playbackController != null)
				playbackController.release();
		} catch (Exception e) {
			Logger.dumpExceptionDetails(e, "MusicService doCleaning");
		}
		
		playbackController = null;

		
		try {
			if (phoneStateReceiver != null)
				unregisterReceiver(phoneStateReceiver);
		} catch (Exception e) {
			Logger.logExceptionWithDetails(e, "MusicService doCleaning");
		}
		phoneStateReceiver = null;
		
		if (blockingHeadphones)
			unblockHeadphones();
		
		started = false;
	}
	
    protected void handleStart(Intent intent, int flags, int startId) {
		// A repeated start first drops the old player and receiver and undoes speaker routing.
		// Without this, the old receiver would stay registered and the saved audio mode would be
		// overwritten.
		if (started) {
			doCleaning();
		}
		
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		phoneStateReceiver = new PhoneStateReceiver(this);
		registerReceiver(phoneStateReceiver, phoneStateFilter);

		// the current headphones state is read from the sticky broadcast;
		// the returned intent may be null
		Intent stickyHeadphonesIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_HEADSET_PLUG), null, null);
		// A "state" extra of 1 means plugged; no sticky intent counts as unplugged.
		headphonesPlugged = stickyHeadphonesIntent != null ? 
				stickyHeadphonesIntent.getIntExtra("state", 0) == 1 : false; 

		if (headphonesPlugged) {
			logEvent("headphones");
			// With headphones in, the speaker is forced only when the start intent asks for it.
			if (intent.getBooleanExtra("HEADPHONES_BLOCK", false)) {
				blockHeadphones();
			}
		} else {
			// Without headphones, any ringing or active call also forces the speaker.
			if (((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
				blockHeadphones();
			}
		}
		started = true;
	}

	public void createController(String fileName, 
								boolean looping, 
								PlaybackListener listener) {
		// Only one player is kept; the previous one is released before being replaced.
		if (playbackController != null)
			playbackController.release();
		playbackController = new MusicPlayer(this, fileName, looping, listener);
	}

	public MusicPlayer getController() {
		return playbackController;
	}

	@Override
	public void onDestroy() {
		Logger.logMessage("MusicService onDestroy");
		try {
			doCleaning();
		} catch (Exception e) {
			Logger.logExceptionWithDetails(e, "MusicService onDestroy");
		}
		// The lock is given back only here, never in doCleaning, so a restart keeps it held.
		releaseLock();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	protected void pauseMusic() {
		if (playbackController != null)
			playbackController.pause();
	}

	protected void resumeMusic() {
		if (playbackController != null)
			playbackController.resume();
	}

	private int savedAudioMode;
	
	@SuppressLint("InlinedApi") private void blockHeadphones() {
		logEvent("init blocking headphones");
		blockingHeadphones = true;
		// Restored by unblockHeadphones when cleanup runs.
		savedAudioMode = audioManager.getMode();
		
		// MODE_IN_COMMUNICATION is used from API 21 on; older versions use MODE_IN_CALL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		else
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		
		audioManager.setSpeakerphoneOn(true);
	}

	private void unblockHeadphones() {
		audioManager.setSpeakerphoneOn(false);
		audioManager.setMode(savedAudioMode);
		blockingHeadphones = false;
	}

	protected void logEvent(String event) {
		Logger.logMessage(event);
	}
}
