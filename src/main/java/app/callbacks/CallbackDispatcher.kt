/*
 * Adapts one stored target object to several callback interfaces, so one instance can be
 * registered wherever any of them is expected. Each method casts target to the type it needs
 * before acting on it. The observer and preference-click paths also branch on kind to choose that
 * type. The creator must pair kind and target to match the callback the instance is registered
 * for, because a mismatched cast throws ClassCastException only when the callback fires.
 */
package app.callbacks

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.lifecycle.Observer
import androidx.preference.Preference
import app.alarm.edit.AlarmEditFragment
import app.alarm.serialization.ErrorLogger
import app.settings.AboutFragment
import app.settings.HelpSettingsFragment
import bindings.ViewBindings
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.velvatro.alarmclock.R
import guard.Guard
import java.util.concurrent.CountDownLatch
import jobs.GuardedJob
import nativecomponent.NativeComponent
import nativecomponent.NativeComponentHolder
import org.kodein.type.generic
import problems.StartProblemsHandler
import provision.Provision
import provision.ValueSource
import settings.privacy.PrivacySettingsFragment
import torlera.TorleRaDialog
import storage.DataFile
import timepicker.TimePickerResult

/**
 * Callback implementation shared by several screens; [kind] selects the behaviour that runs.
 */
class CallbackDispatcher(
    val target: Any,
    val kind: Int,
) :
    Guard.Section,
    Provision.Handler,
    Observer<Any?>,
    Preference.e_2,
    Continuation<Any?, Any?> {

    /**
     * Resets the target's store and returns null, so this path gives callers no value.
     */
    override fun invokeAction(): Any? {
        target as GuardedJob

        target.store.reset()
        return null
    }

    /**
     * The debug line is written only when the FirebaseCrashlytics tag is loggable at DEBUG. A
     * provider value that is not a NativeComponent throws on the cast before anything is stored in
     * target.component.
     */
    override fun onNativeReady(provider: ValueSource) {
        target as NativeComponentHolder

        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        target.component.set(provider.get() as NativeComponent)
    }

    /**
     * Kinds 0 through 18 all pass the observed value unchanged to target as a one-argument
     * function. At run time the cast checks only that target is a Function1, so a function
     * expecting another argument type fails inside the call. Any other kind handles a time picker
     * result for an alarm edit screen.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            1 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            2 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            3 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            4 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            5 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            6 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            7 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            8 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            9 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            10 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            11 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            12 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            13 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            14 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            15 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            16 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            17 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            18 -> {
                target as Function1<Any?, Unit>
                target(value)
            }

            else -> {
                target as AlarmEditFragment

                value as TimePickerResult

                // Only a result code of 2 updates the alarm, through an updater built from this
                // fragment and the result. Any other code leaves the alarm unchanged.
                if (value.result == 2)
                    target.alarmEditViewModel.updateAlarmIf(AlarmEditFragment.TimeResultAlarmUpdater(target, value))
            }
        }
    }

    /**
     * This method reads kind independently of onChanged, so the values 4 and 5 mean something
     * different in each method.
     */
    override fun b(preference: Preference) {
        when (kind) {
            4 -> {
                target as AboutFragment

                val activity = target.activity ?: return

                ErrorLogger.launch(activity)
            }
            5 -> {
                target as HelpSettingsFragment
                val context = target.context

                // Without a context nothing is shown. Otherwise the dialog gets what
                // StartProblemsHandler.collect gathers from the context and the preferences bound
                // to DataFile.LOCAL_DATA.
                context?.let {
                    val dataFile = DataFile.LOCAL_DATA
                    // Preferences bound to the local data source
                    val sharedPreferences: SharedPreferences by ViewBindings.argInstance(
                        target,
                        generic<DataFile>(),
                        generic<SharedPreferences>()
                    ) { dataFile }

                    TorleRaDialog(
                        it,
                        StartProblemsHandler.collect(
                            it,
                            sharedPreferences,
                            true
                        ),
                        true
                    ).show()
                }
            }
            else -> {
                // Every kind other than 4 and 5 opens the privacy policy link from resources with
                // ACTION_VIEW. If no app handles it, startActivity throws
                // ActivityNotFoundException.
                target as PrivacySettingsFragment
                val context = target.context

                if (context != null) {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(context.getString(R.string.onboarding_screen_eula_privacy_policy_link))
                    )

                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Ignores the task and its result and counts the latch down, so a waiting thread resumes once
     * the count reaches zero.
     */
    override fun then(task: Task<Any?>): Any? {
        target as CountDownLatch

        target.countDown()
        return null
    }
}
