/*
 * Base for fragments that show one task. On attach it finds who hears of completion, the parent
 * fragment first and otherwise the host context, and keeps the activity as a callback. onCreate
 * reads an optional reminder from the arguments. Subclasses call bindSubtitle to show or hide that
 * reminder, so the call must come after onCreate, and they define reloadContent.
 */
package app.taskcontainer

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belmenix.icantwakeup.util.permission.PermissionManager
import host.ActivityCallback
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

abstract class BaseTaskFragment : Fragment(), DIAware {

    override val di by closestDI()

    protected val permissionManager: PermissionManager by instance()

    var taskListener: TaskCompletedListener? = null

    var onDoneAction: (() -> Unit)? = null

    var activityCallback: ActivityCallback? = null

    /**
     * Stays empty when the "arg_reminder" argument or the whole arguments bundle is absent.
     */
    private var reminder: String = ""

    fun bindSubtitle(view: TextView) {
        // An empty reminder hides the subtitle entirely instead of showing blank text.
        if (reminder.isEmpty()) {
            view.visibility = View.GONE
        } else {
            view.apply {
                text = reminder
                isSelected = true
                visibility = View.VISIBLE
            }
        }
    }

    abstract fun reloadContent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If neither the parent nor the context implements the interface, the listener is null and
        // completion goes unreported.
        taskListener =
            if (parentFragment is TaskCompletedListener)
                parentFragment as TaskCompletedListener
            else
                context as? TaskCompletedListener

        activityCallback = activity as? ActivityCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reminder = arguments?.getString("arg_reminder") ?: ""
    }

    override fun onDetach() {
        super.onDetach()
        taskListener = null
    }
}
