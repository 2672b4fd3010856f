/*
 * Binds the tasks order screen: inflate creates the layout, and bind finds its seven child views
 * in a fixed chain of nested checks, from defaultOrderButton down to upToTasksCountValue. Each
 * level sets missingId before its lookup and enters the next level only when the view is found.
 * The first null therefore stops the chain with missingId pointing at that view. The binding is
 * returned only from the innermost level, when all seven exist; any other path falls through to
 * the throw.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of fragment_tasks_order (app.tasks.order.TasksOrderFragment).
 */
class FragmentTasksOrderBinding(
    private val rootView: LinearLayout,
    val defaultOrderButton: Button,
    val randomSwitch: SwitchCompat,
    val recycler: RecyclerView,
    val recyclerCover: View,
    val tasksOrderFragmentToolbar: Toolbar,
    val upToTasksCountSeekbar: SeekBar,
    val upToTasksCountValue: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup? = null,
            attachToParent: Boolean = false
        ): FragmentTasksOrderBinding {
            // attachToRoot is false so the inflater returns the LinearLayout root, which bind
            // needs, while the parent only supplies layout parameters; attaching happens
            // afterwards if asked.
            val view = inflater.inflate(R.layout.fragment_tasks_order, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): FragmentTasksOrderBinding {
            // missingId names the first view that is not found
            var missingId = R.id.defaultOrderButton
            // A worked case: if defaultOrderButton and randomSwitch are found but recycler is
            // null, missingId was just set to R.id.recycler, the deeper checks never run, and the
            // exception names recycler.
            val defaultOrderButton = ViewBindings.findChildViewById<Button>(view, missingId)
            if (defaultOrderButton != null) {
                missingId = R.id.randomSwitch
                val randomSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, missingId)
                if (randomSwitch != null) {
                    missingId = R.id.recycler
                    val recycler = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
                    if (recycler != null) {
                        missingId = R.id.recyclerCover
                        val recyclerCover = ViewBindings.findChildViewById<View>(view, missingId)
                        if (recyclerCover != null) {
                            missingId = R.id.tasksOrderFragmentToolbar
                            val toolbar = ViewBindings.findChildViewById<Toolbar>(view, missingId)
                            if (toolbar != null) {
                                missingId = R.id.upToTasksCountSeekbar
                                val seekbar = ViewBindings.findChildViewById<SeekBar>(view, missingId)
                                if (seekbar != null) {
                                    missingId = R.id.upToTasksCountValue
                                    val value = ViewBindings.findChildViewById<TextView>(view, missingId)
                                    if (value != null) {
                                        // The root cast throws ClassCastException if the layout
                                        // root is not a LinearLayout.
                                        return FragmentTasksOrderBinding(
                                            view as LinearLayout, defaultOrderButton, randomSwitch, recycler,
                                            recyclerCover, toolbar, seekbar, value
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached whenever any lookup returned null; getResourceName turns the stored ID into
            // its full name for the message.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
