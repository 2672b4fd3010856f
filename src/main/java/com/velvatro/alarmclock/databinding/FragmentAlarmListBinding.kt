/*
 * Inflates the alarm list layout and finds its recycler, next-alarm label and toolbar in that
 * order. It builds the binding only when all three exist and otherwise throws with the name of the
 * first missing id.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of fragment_alarm_list (alarmlist.ui.AlarmListFragment). The root must be a LinearLayout.
 */
class FragmentAlarmListBinding(
    private val rootView: LinearLayout,
    val alarmsRecycler: RecyclerView,
    val nextAlarmLabel: TextView,
    val toolbar: Toolbar
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup? = null,
            attachToParent: Boolean = false
        ): FragmentAlarmListBinding {
            // The parent only supplies layout parameters here; the view is added on the next line
            // only when attachToParent is true and parent is not null.
            val view = inflater.inflate(R.layout.fragment_alarm_list, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): FragmentAlarmListBinding {
            // missingId names the first view that is not found
            var missingId = R.id.alarmsRecycler
            // missingId is set before each lookup. If nextAlarmLabel is absent, the chain stops
            // there with missingId = R.id.nextAlarmLabel, and the message names that view.
            val alarmsRecycler = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
            if (alarmsRecycler != null) {
                missingId = R.id.nextAlarmLabel
                val nextAlarmLabel = ViewBindings.findChildViewById<TextView>(view, missingId)
                if (nextAlarmLabel != null) {
                    missingId = R.id.toolbar
                    val toolbar = ViewBindings.findChildViewById<Toolbar>(view, missingId)
                    if (toolbar != null) {
                        // When the layout root is of another type, this cast throws
                        // ClassCastException instead of the missing-view error.
                        return FragmentAlarmListBinding(view as LinearLayout, alarmsRecycler, nextAlarmLabel, toolbar)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
