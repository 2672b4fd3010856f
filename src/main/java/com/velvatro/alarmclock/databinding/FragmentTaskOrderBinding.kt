/*
 * Binds the task order layout from an already created view; the root is kept as a plain View
 * without a cast, and six child views are looked up by ID.
 */
package com.velvatro.alarmclock.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of fragment_task_order (OrderTaskFragment).
 */
class FragmentTaskOrderBinding(
    private val rootView: View,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val reminderText: TextView,
    val tableLayout: TableLayout
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View): FragmentTaskOrderBinding {
            // find throws with the resource name as soon as one ID is missing; the constructor
            // arguments are evaluated left to right, so the first absent ID in that list is the
            // one reported.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return FragmentTaskOrderBinding(
                view, find(R.id.corner_bottom_right), find(R.id.corner_top_left), find(R.id.icon_background),
                find(R.id.icon_background2), find(R.id.reminder_text), find(R.id.table_layout)
            )
        }
    }
}
