/*
 * Hosts one TaskContainerFragment, built from the TaskDataWrapper in the launching intent, and
 * passes key events and permission results on to the shared collaborators. It registers itself
 * with the injected PermissionManager, so permission requests can be shown against it, and hands
 * the system's permission result back to that manager.
 */
package com.belmenix.icantwakeup.ui.tasks

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.commit
import app.ui.util.resolveColorAttribute
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.ActivityTaskBinding
import com.belmenix.icantwakeup.util.permission.PermissionManager
import app.alarm.ui.KeyHandler
import app.locale2.LocaleActivity
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import app.theme.ThemeApplier
import app.taskcontainer.TaskContainerFragment
import app.taskcontainer.TaskDataWrapper
import app.ui.view.ViewProvider

class TaskActivity : LocaleActivity(), DIAware, ViewProvider {
    override val di: DI by closestDI()

    private val permissionManager: PermissionManager by instance()

    private lateinit var viewBinding: ActivityTaskBinding

    /**
     * Elvis binds tighter than ||, so a fragment KeyHandler that returns true consumes the event
     * and super is skipped. A null event, an absent fragment or a fragment that is not a handler
     * falls through to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return event?.let {
            supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.let { fragment ->
                (fragment as? KeyHandler)?.onKeyEvent(event)
            } ?: false
        } ?: false || super.dispatchKeyEvent(event)
    }

    /**
     * Readable only after onCreate has inflated the binding; before that the lateinit field is
     * unset and access throws.
     */
    override val view: View get() = viewBinding.fragmentContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)

        viewBinding = ActivityTaskBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = this@TaskActivity.resolveColorAttribute(R.attr.primaryTaskBackgroundColor)
        }

        // Adds a lifecycle observer that puts this activity in the requester set on ON_CREATE and
        // takes it out on ON_DESTROY.
        permissionManager.registerRequester(this)
        // Without this extra no fragment is added and the container stays empty; the same key
        // carries the data into the fragment arguments.
        intent.getParcelableExtra<TaskDataWrapper>("wrappedTaskData")?.let { wrappedData ->
            Bundle().apply { putParcelable("wrappedTaskData", wrappedData) }
                .let { bundle ->
                    supportFragmentManager.commit {
                        add(R.id.fragmentContainer, TaskContainerFragment().apply { arguments = bundle })
                    }
                }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The request code is ignored; the manager matches results by permission name only.
        permissionManager.handleResult(permissions, grantResults)
    }

    fun dispose() {}
}
