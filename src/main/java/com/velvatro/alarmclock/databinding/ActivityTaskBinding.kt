/*
 * Inflates the task activity layout and wraps its root. inflate adds the view to the parent only
 * when attachToParent is set, and both entry points end in bind.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of activity_task (TaskActivity); the root is the fragment container itself.
 */
class ActivityTaskBinding(
    private val rootView: FrameLayout,
    val fragmentContainer: FrameLayout
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup? = null,
            attachToParent: Boolean = false
        ): ActivityTaskBinding {
            val view = inflater.inflate(com.velvatro.alarmclock.R.layout.activity_task, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ActivityTaskBinding {
            // No child lookup is done, so bind never reports a missing view; a root that is not a
            // FrameLayout fails this cast with ClassCastException.
            val rootView = view as FrameLayout
            return ActivityTaskBinding(rootView, rootView)
        }
    }
}
