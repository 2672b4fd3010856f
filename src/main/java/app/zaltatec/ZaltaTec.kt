/*
 * ZaltaTec keeps one activity in front while a prevention mode is active. initializeAndStart
 * stores the application context, registers a screen-state receiver and schedules an automatic
 * stop after a number of minutes. registerActivity supplies the intent to re-launch and the client
 * to notify. When that activity loses focus, the device is locked through DevicePolicyManager and
 * the intent is sent at once and again two seconds later; regaining focus cancels the delayed
 * send. While the locked flag is set, every screen-on broadcast locks again. stopAndClear tears
 * all of this down.
 */
package app.zaltatec

import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import app.logging.core.LoggerHolder.logger
import app.prefs.PreferenceDefaults.ZaltaTecDefaults
import com.belmenix.icantwakeup.model.zaltatec.ZaltaTecDeviceAdminReceiver
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import unnamed.PendingIntentFlags

class ZaltaTec(val settings: ZaltaTecDefaults) {

    /**
     * One executor runs both the auto-disable and the activity-restart timers. Their tasks
     * therefore run off the main thread.
     */
    private val scheduler = Executors.newScheduledThreadPool(0)

    private var client: ZaltaTecClient? = null
    /**
     * Read only after an active or receiver check. Neither check can pass before the first
     * initializeAndStart, so the lateinit is always set when read.
     */
    private lateinit var context: Context
    /**
     * Null until registerActivity runs, and again after stopAndClear. While null, locking, focus
     * handling and restarting all do nothing.
     */
    private var activityIntent: Intent? = null
    private var screenReceiver: ScreenStateReceiver? = null

    var active: Boolean = false
        private set

    /**
     * While true, focus changes, locking and restarts are skipped. The timers and the receiver are
     * not touched.
     */
    var suspended: Boolean = false

    /**
     * Set when focus is lost. It is cleared only by unlock or stopAndClear.
     */
    private var locked: Boolean = false
    private var autoDisableFuture: ScheduledFuture<*>? = null
    private var restartFuture: ScheduledFuture<*>? = null

    @Synchronized
    fun initializeAndStart(ctx: Context, shortTimeout: Boolean) {
        logger.debug(LOG_TAG, "initializeAndStart", null)

        // Drop a receiver left from an earlier start so only one stays registered.
        screenReceiver?.also {
            try {
                context.unregisterReceiver(it)
            } catch (e: Exception) {
                logger.warn(LOG_TAG, "$e", null)
            }
            screenReceiver = null
        }

        // The application context is kept so the receiver registration does not depend on the
        // client activity's lifetime.
        this.context = ctx.applicationContext
        active = true

        registerScreenReceiver()

        // Calling start again replaces the deadline instead of adding a second one.
        autoDisableFuture.stopIfActive()

        // For example, shortTimeout true stops after 2 minutes. Otherwise the preference value is
        // used, also counted in minutes.
        val delay = if (shortTimeout) 2
        else settings.fullPreventionAutoDisableTimePref.value
        logger.debug(LOG_TAG, "autoDisableTime: $delay", null)

        autoDisableFuture = scheduler.schedule(
            {
                logger.info(LOG_TAG, "autoDisable executed", null)
                // The client is told before teardown. This runs on the scheduler thread and enters
                // the synchronized stopAndClear.
                client?.onLockRequested()
                stopAndClear()
            },
            delay.toLong(),
            TimeUnit.MINUTES
        )
    }

    private fun lockScreen() {
        logger.debug(LOG_TAG, "lockScreen", null)

        if (activityIntent == null || !active || suspended) {
            logger.debug(LOG_TAG, "QB not active, not locking", null)
            return
        }

        try {
            val devicePolicyManager =
                context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            // lockNow throws SecurityException unless the app is an active device admin. The catch
            // logs it and the rest of the flow carries on.
            devicePolicyManager.lockNow()
        } catch (e: Exception) {
            logger.error(LOG_TAG, "lockScreen ERROR:", e)
        }
    }

    fun onFocusChanged(gained: Boolean) {
        if (activityIntent == null || !active || suspended) {
            return
        }

        if (gained) {
            logger.debug(LOG_TAG, "focus gain", null)
            cancelRestart()
        } else {
            // The flag is set before locking, so the receiver keeps relocking on each screen-on
            // until unlock.
            locked = true
            lockScreen()
            restartActivity()
            // If the immediate send is not enough, a second attempt follows in two seconds. It is
            // cancelled if focus returns first.
            scheduleActivityRestart()
        }
    }

    fun registerActivity(clientActivity: ZaltaTecClient) {
        logger.debug(LOG_TAG, "registerActivity", null)
        // The client must be a FragmentActivity, or the cast throws. A copy of its launch intent
        // is stored, so later edits to the activity's intent do not change it.
        activityIntent = Intent((clientActivity as FragmentActivity).intent)
        client = clientActivity
    }

    private fun registerScreenReceiver() {
        screenReceiver = ScreenStateReceiver().also {
            // Three actions are registered, but onReceive acts only on screen-on.
            context.registerReceiver(it, IntentFilter().apply {
                addAction(Intent.ACTION_USER_PRESENT)
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
            })
        }
    }

    fun restartActivity() {
        logger.debug(LOG_TAG, "Restart activity", null)

        if (activityIntent == null || !active || suspended) {
            logger.debug(LOG_TAG, "QB not active, not restarting", null)
            return
        }

        activityIntent?.also {
            val intent = Intent(it)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            // NEW_TASK is needed because the start comes from the application context.
            // REORDER_TO_FRONT brings an existing instance forward rather than stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same
            // PendingIntent, with its extras updated.
            val pending =
                PendingIntent.getActivity(
                    context, 0, intent,
                    0 or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntentFlags.extraFlags()
                )
            pending?.send()
        } ?: logger.warn(LOG_TAG, "can't restart activity - missing activity intent", null)
    }

    fun scheduleActivityRestart() {
        logger.debug(LOG_TAG, "scheduleActivityRestart", null)
        // Only one delayed restart is pending at a time, so the newest focus loss decides the
        // timing.
        restartFuture.stopIfActive()
        restartFuture =
            scheduler.schedule({ restartActivity() }, RESTART_DELAY.toLong(), TimeUnit.SECONDS)
    }

    fun cancelRestart() {
        restartFuture.stopIfActive()
    }

    @Synchronized
    fun stopAndClear() {
        // Without this guard a second call does nothing. Examples are the auto-disable task firing
        // after a manual stop.
        if (active) {
            logger.debug(LOG_TAG, "stopAndClear", null)
            active = false

            screenReceiver?.also {
                try {
                    context.unregisterReceiver(it)
                    // Cleared only after a successful unregister. A failed one is retried on the
                    // next initializeAndStart.
                    screenReceiver = null
                } catch (e: Exception) {
                    logger.warn(LOG_TAG, "$e", null)
                }
            }

            // After a stop, registerActivity must be called again before focus loss has any
            // effect.
            activityIntent = null
            locked = false
            cancelRestart()
            autoDisableFuture.stopIfActive()
        }
    }

    /**
     * Cancels with interrupt unless the future is null or already cancelled. Cancelling a finished
     * future has no effect.
     */
    private fun Future<*>?.stopIfActive() {
        if (this?.isCancelled == false) {
            this.cancel(true)
        }
    }

    fun unlock() {
        logger.debug(LOG_TAG, "unlock", null)
        // Cancels only a restart that is still pending. It does not undo a lock already applied.
        if (locked) {
            logger.debug(LOG_TAG, "unlocked", null)
            locked = false
            cancelRestart()
        } else {
            logger.debug(LOG_TAG, "not locked already", null)
        }
    }

    /**
     * An inner class, so it reads the outer locked flag and calls lockScreen on the same instance.
     */
    private inner class ScreenStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> {
                    if (locked) {
                        lockScreen()
                    }
                }
            }
        }
    }

    /**
     * Helpers that need only a Context, not a running instance.
     */
    companion object ZaltaTecPermissions {
        private const val LOG_TAG = "n7.ZaltaTec"
        private const val RESTART_DELAY = 2

        fun isDeviceAdminActive(context: Context): Boolean {
            val devicePolicyManager =
                context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val adminName =
                ComponentName(context, ZaltaTecDeviceAdminReceiver::class.java)
            // True only when the receiver component is currently an enabled device admin.
            return devicePolicyManager.isAdminActive(adminName)
        }

        fun removeDeviceAdmin(context: Context) {
            val devicePolicyManager =
                context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val adminName =
                ComponentName(context, ZaltaTecDeviceAdminReceiver::class.java)
            devicePolicyManager.removeActiveAdmin(adminName)
        }

        /**
         * Below API 23 the overlay permission is granted at install, so true is returned.
         */
        fun canDrawOverlays(context: Context) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context.applicationContext)
        } else {
            true
        }
    }
}
