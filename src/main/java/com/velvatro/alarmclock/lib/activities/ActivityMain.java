/*
 * Main activity that hosts MainFragment and exposes itself through the static instance, so static
 * helpers can swap the main fragment, start intents, finish, or change the language and restart.
 * On resume it redirects to a running alarm, the music player or the awake test, checked in that
 * order. Back presses and key events go first to a registered FragmentListener. onBackNavigated
 * and showBuyAdfreeDialog are empty hooks for subclasses such as the free build.
 */
package com.velvatro.alarmclock.lib.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.a.a.ah;
import android.support.a.a.aw;
import android.support.a.a.v;
import android.view.KeyEvent;

import com.velvatro.alarmclock.lib.LayoutIds;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.ViewIds;
import com.velvatro.alarmclock.lib.fragments.MainFragment;
import com.velvatro.common.BaseFragmentActivity;
import com.velvatro.common.FeatureFlags;
import com.velvatro.locale.LocaleHelper;
import com.velvatro.logger.Logger;

/**
 * Main activity hosting the main fragment.
 */
@TargetApi(11)
public class ActivityMain extends BaseFragmentActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to the dying activity, so a
	 * newer instance is not cleared by an older one. The static helpers use it directly and need a
	 * live main activity.
	 */
	static ActivityMain instance = null;

	FragmentListener fragmentListener;
	SharedPreferences preferences;

	/**
	 * Called when the activity starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		setContentView(LayoutIds.activity_main);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		if (FeatureFlags.isEnabled()) {
			c().a(false);
		}

		// Added only on first creation; after recreation the restored state already holds the
		// fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().a()
			  .a(ViewIds.fragment_main, new MainFragment())
			  .b();
		}
	}

	@TargetApi(11)
	public static void changeLanguage(String newLanguage) {
		Logger.logMessage("changeLanguageAndRestart");
		LocaleHelper.setLanguage(newLanguage);

		// recreate() exists from API 11; on older versions the activity is finished and relaunched
		// with its own intent.
		if (Build.VERSION.SDK_INT >= 11) {
			instance.recreate();
		} else {
			instance.finish();
			instance.startActivity(instance.getIntent());
		}
	}

	public static void replaceMainFragment(ah fragmentManager, v fragment) {
		aw transaction = fragmentManager.a();

		transaction.b(ViewIds.fragment_main, fragment);
		transaction.a((String) null);
		transaction.b();
	}

	/**
	 * Needs instance to be set, as it reads the fragment manager from it.
	 */
	public static void setMainFragment(v fragment) {
		replaceMainFragment(instance.getSupportFragmentManager(), fragment);
	}

	public static void startIntent(Intent intent) {
		instance.startActivity(intent);
	}

	public static void finishMain() {
		instance.finish();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The RESET extra restarts the activity only on API 21 and above; older versions ignore
		// it.
		if (Build.VERSION.SDK_INT >= 21) {
			if (intent.getBooleanExtra("RESET", false)) {
				finish();

				startActivity(getIntent());
			}
		}
	}

	/**
	 * Called when the activity goes into foreground.
	 */
	@Override
	protected void onResume() {
		// The default of -1 means no alarm is on; any stored id of 0 or more reopens that alarm's
		// screen, for example id 3 sends "_id"=3.
		long alarmOnID = preferences.getLong("alarmOnID", -1);
		if (alarmOnID >= 0) {
			Intent intent = new Intent();
			intent.setAction(getString(StringIds.app_alarm_receiver_action));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("_id", alarmOnID);
			intent.putExtra("STARTED_BY", AlarmOnScreen.STARTED_BY_MAIN);

			startActivity(intent);
		}
		else if (MusicPlayerScreen.playerRunning) {
			startActivity(MusicPlayerScreen.createIntent(this, 4));
		}
		else if (AwakeTestScreen.testRunning) {
			startActivity(AwakeTestScreen.createIntent(this, 4));
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}

		super.onDestroy();
	}

	public void setFragmentListener(FragmentListener listener) {
		fragmentListener = listener;
	}

	public void removeFragmentListener(FragmentListener listener) {
		if (fragmentListener == listener) {
			fragmentListener = null;
		}
	}

	@Override
	public void onBackPressed() {
		// When the listener declines back presses, nothing happens: no navigation and no hook
		// call.
		if (fragmentListener != null) {
			if (fragmentListener.handlesBackPress()) {
				ah fragmentManager = getSupportFragmentManager();
				// Read before the base back handling runs, since that handling can pop the back
				// stack.
				int count = fragmentManager.e();
				super.onBackPressed();

				// Only notify when a fragment was on the back stack.
				if (count > 0) {
					onBackNavigated();
				}

				// Potentially removes the listener.
				fragmentListener = (FragmentListener) fragmentManager.a(ViewIds.fragment_main);
			}
		}
		else {
			// Without a listener, the base handling runs and the hook is always called afterwards.
			super.onBackPressed();
			onBackNavigated();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A listener returning true consumes the key, and the base handling is skipped.
		if (fragmentListener != null && fragmentListener.onFragmentKeyDown(keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty hooks for subclasses: one called after back navigation, one for offering the ad-free
	 * version.
	 */
	protected void onBackNavigated() {
	}

	public void showBuyAdfreeDialog(BuyAdfreeVersionClickedListener listener) {
	}

	// region Interface classes
	public static interface FragmentListener {
		boolean onFragmentKeyDown(int keyCode, KeyEvent event);
		boolean handlesBackPress();
	}

	public static interface BuyAdfreeVersionClickedListener {
		void onBuyClicked();
	}
	// endregion
}
