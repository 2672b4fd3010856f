/*
 * Wraps the inflated fragment_theme_settings layout, whose root view is itself the RecyclerView,
 * so one object serves as both the root and the list.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.velvatro.alarmclock.R

/**
 * Views of fragment_theme_settings (ThemeSettingsFragment); the root is the list.
 */
class ThemeSettingsBinding(
    private val rootView: RecyclerView,
    val recyclerView: RecyclerView
) : ViewBinding {

    override fun getRoot(): RecyclerView = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ThemeSettingsBinding {
            val view = inflater.inflate(R.layout.fragment_theme_settings, parent, false)
            // The layout is never inflated straight into parent; it is added here only when
            // attachToParent is set and parent is not null.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ThemeSettingsBinding {
            // Throws ClassCastException when the root of the layout is not a RecyclerView.
            val recyclerView = view as RecyclerView
            return ThemeSettingsBinding(recyclerView, recyclerView)
        }
    }
}
