/*
 * Binds one tasks order row: inflate creates a LinearLayout row, and bind finds the reorder
 * handle, the name and the task icon, in that order, through nested checks.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of item_tasks_order (app.tasks.order.TasksOrderAdapter).
 */
class ItemTasksOrderBinding(
    private val rootView: LinearLayout,
    val btnReorder: ImageView,
    val name: TextView,
    val taskIcon: ImageView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup? = null,
            attachToParent: Boolean = false
        ): ItemTasksOrderBinding {
            // attachToRoot is false so the inflated row itself is returned to bind; attachToParent
            // adds it to the parent afterwards.
            val view = inflater.inflate(R.layout.item_tasks_order, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ItemTasksOrderBinding {
            // missingId names the first view that is not found
            var missingId = R.id.btnReorder
            val btnReorder = ViewBindings.findChildViewById<ImageView>(view, missingId)
            if (btnReorder != null) {
                missingId = R.id.name
                val name = ViewBindings.findChildViewById<TextView>(view, missingId)
                if (name != null) {
                    missingId = R.id.taskIcon
                    val taskIcon = ViewBindings.findChildViewById<ImageView>(view, missingId)
                    if (taskIcon != null) {
                        return ItemTasksOrderBinding(view as LinearLayout, btnReorder, name, taskIcon)
                    }
                }
            }
            // Reached when any of the three lookups returned null; getResourceName builds the
            // message from the stored ID.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
