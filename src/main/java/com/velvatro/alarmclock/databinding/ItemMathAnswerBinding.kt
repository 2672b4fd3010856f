/*
 * Binds one math answer item: a FrameLayout root holding a single TextView with ID value, which
 * bind finds after inflate creates the layout.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of item_math_answer (AnswerAdapter).
 */
class ItemMathAnswerBinding(
    private val rootView: FrameLayout,
    val value: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup? = null,
            attachToParent: Boolean = false
        ): ItemMathAnswerBinding {
            // attachToRoot stays false so the root, not the parent, reaches bind; with
            // attachToParent the view is added by hand afterwards.
            val view = inflater.inflate(R.layout.item_math_answer, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * With only one lookup no tracked ID is needed: a null result reports R.id.value, and a
         * root that is not a FrameLayout throws ClassCastException.
         */
        fun bind(view: View): ItemMathAnswerBinding {
            val value = ViewBindings.findChildViewById<TextView>(view, R.id.value)
            if (value != null) {
                return ItemMathAnswerBinding(view as FrameLayout, value)
            }
            val resourceName = view.resources.getResourceName(R.id.value)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
