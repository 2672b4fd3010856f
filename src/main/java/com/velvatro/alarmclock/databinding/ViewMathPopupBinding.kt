/*
 * Binds the math popup layout, a LinearLayout holding the equation text and a RecyclerView of
 * values; bind finds equationText, then values, and throws, naming the first one absent.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of view_math_popup (MathPopupDialog).
 */
class ViewMathPopupBinding(
    private val rootView: LinearLayout,
    val equationText: TextView,
    val values: RecyclerView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup? = null,
            attachToParent: Boolean = false
        ): ViewMathPopupBinding {
            // attachToRoot stays false so bind gets the LinearLayout root rather than the parent;
            // attachToParent adds it afterwards.
            val view = inflater.inflate(R.layout.view_math_popup, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ViewMathPopupBinding {
            // missingId names the first view that is not found
            var missingId = R.id.equationText
            val equationText = ViewBindings.findChildViewById<TextView>(view, missingId)
            if (equationText != null) {
                missingId = R.id.values
                val values = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
                if (values != null) {
                    // The cast throws ClassCastException if the root is not a LinearLayout.
                    return ViewMathPopupBinding(view as LinearLayout, equationText, values)
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
