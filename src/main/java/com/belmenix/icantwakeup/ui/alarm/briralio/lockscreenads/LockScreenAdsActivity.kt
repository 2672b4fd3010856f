/*
 * Shows a full-screen, screen-on clock after an alarm, then an interstitial ad, with
 * AlarmEndedFragment below the time. LockScreenAdsReceiver starts it with a serialized alarm and
 * an awake-test time as extras. The first time the window gains focus, it builds the fragment's
 * arguments from those extras and calls InterstitialAds.showInterstitial. The ad's close callback
 * clears the shared loader and starts the fragment's countdown. The process id saved with the
 * instance state lets a restore in a new process close the app instead of showing stale state.
 */
package com.belmenix.icantwakeup.ui.alarm.briralio.lockscreenads

import ads.InterstitialAds
import briralio.AlarmEndedFragment
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Process
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.commit
import androidx.lifecycle.LiveData
import app.locale2.LocaleActivity
import com.velvatro.alarmclock.R
import app.binding.BriraLioBinding
import kotlinx.serialization.json.Json
import app.livedata.mapLiveData
import app.logging.core.LoggerHolder
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import app.alarm.serialization.AlarmIntentUtils
import app.prefs.SettingsHub
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import app.theme.ThemeApplier
import ui.common.TimeFormats
import util.closeApp

class LockScreenAdsActivity : LocaleActivity(), DIAware {
    override val di by closestDI()
    private val settings: SettingsHub by instance()
    private val json: Json by instance()
    private val currentTime: LiveData<ZonedDateTime> by instance(arg = ChronoUnit.MINUTES)

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // close the whole task instead of going back
        finishAndRemoveTask()
    }

    /**
     * Kept only in memory, so a recreated instance in the same process sets up the fragment and ad
     * again; it stops repeat focus gains from doing so twice.
     */
    private var adShown = false

    private lateinit var viewBinding: BriraLioBinding

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LoggerHolder.logger.debug(TAG, "onCreate", null)

        // The pid comes from onSaveInstanceState. A different value means the process was
        // restarted since, so the task is removed and the app closed rather than restored.
        savedInstanceState?.getInt(LAST_PROCESS_ID)?.let { lastProcessId ->
            if (lastProcessId != Process.myPid()) {
                finishAndRemoveTask()
                closeApp()
            }
        }

        ThemeApplier.applyTheme(this)

        window.run {
            addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )
            // full screen, system bars hidden in sticky immersive mode
            decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LOW_PROFILE or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }

        viewBinding = BriraLioBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        window.decorView.setOnSystemUiVisibilityChangeListener {
        }

        // The time format preference is read again on each emitted time, so a change shows up at
        // the next update.
        val timeText = currentTime.mapLiveData {
            TimeFormats.timeFormatter(settings.vibrationSetting.timeFormatPref.value, true).format(it)
        }

        timeText.observe(this) {
            viewBinding.timeLabel.text = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared loader is also cleared in the ad callback; clearing it here covers leaving
        // before the ad closes.
        InterstitialAds.loader = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The current pid is stored so that onCreate can detect a process restart.
        outState.putInt(LAST_PROCESS_ID, Process.myPid())
        super.onSaveInstanceState(outState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (!hasFocus || adShown) {
            return
        }

        LoggerHolder.logger.debug(TAG, "showing ad", null)

        // Null when the extra is absent, and then the fragment gets no arguments at all.
        val alarmExtra = intent?.getStringExtra(ALARM_SERIALIZED_EXTRA)?.let { alarmExtra ->
            AlarmIntentUtils.decodeScheduledAlarm(alarmExtra, json)
        }

        // 0 both when the extra is missing and when there is no intent; only values above 0 are
        // passed on.
        val awakeTestScheduledTime = intent?.getIntExtra(AWAKE_TEST_SCHEDULED_EXTRA, 0) ?: 0

        supportFragmentManager.commit {
            val fragment = AlarmEndedFragment()

            if (alarmExtra != null) {
                fragment.arguments = Bundle().apply {
                    putParcelable(ALARM_FRAGMENT_ARG_EXTRA, alarmExtra)

                    // don't start internal alarm countdown
                    // let ad close callback do this
                    val loader = InterstitialAds.loader
                    // The flag is set only when an ad will really be shown. The fragment then
                    // waits, and the callback below starts the countdown; otherwise the fragment
                    // runs its own countdown.
                    if (loader?.shouldShowAd() == true && loader.isAdLoaded()) {
                        putBoolean(WAITING_FOR_AD_TO_CLOSE_ARG_EXTRA, true)
                    }

                    if (awakeTestScheduledTime > 0) {
                        putInt(AWAKE_TEST_SCHEDULED_ARG_EXTRA, awakeTestScheduledTime)
                    }
                }
            }

            replace(R.id.belowTimeLabelFragmentContainer, fragment)
        }
        // The callback looks the fragment up by its container; if none is there, or it is another
        // type, no countdown is started.
        InterstitialAds.showInterstitial(this) {
            LoggerHolder.logger.debug(TAG, "ad callback", null)
            InterstitialAds.loader = null
            val alarmEndedFragment: AlarmEndedFragment? = supportFragmentManager.findFragmentById(R.id.belowTimeLabelFragmentContainer) as? AlarmEndedFragment
            alarmEndedFragment?.startCountdown()
        }

        adShown = true
    }

    companion object {
        private const val TAG = "n7.LockScreenAdsActivity"
        private const val LAST_PROCESS_ID = "lastProcessId"
        /**
         * This key and the next are shared with LockScreenAdsReceiver.schedule, which puts the
         * extras under them.
         */
        const val ALARM_SERIALIZED_EXTRA = "alarm_serialized"
        const val AWAKE_TEST_SCHEDULED_EXTRA = "awake_test_delay"
        private const val ALARM_FRAGMENT_ARG_EXTRA = "alarmExtra"
        private const val WAITING_FOR_AD_TO_CLOSE_ARG_EXTRA = "waitingForAdToClose"
        private const val AWAKE_TEST_SCHEDULED_ARG_EXTRA = "awakeTestScheduledExtra"
    }
}
