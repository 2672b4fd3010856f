/*
 * Inflates the ad-preparing screen layout and looks up its six child views by id, building the
 * binding only when all of them are present.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of fragment_alarm_ad_preparing (calririx.LockScreenAdsPreparingFragment).
 */
class FragmentAlarmAdPreparingBinding(
    private val rootView: LinearLayout,
    val alarmNameLabel: TextView,
    val awakeTestInfoLayout: View,
    val awakeTestInfoTextView: TextView,
    val closeScreenButton: View,
    val reminderLabel: TextView,
    val screenCloseCounterLabel: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAlarmAdPreparingBinding {
            // attachToRoot is false, so the parent only supplies layout parameters; the view is
            // added afterwards only when attachToParent is true and parent is not null.
            val view = inflater.inflate(R.layout.fragment_alarm_ad_preparing, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The local find throws at the first id that is not found. Arguments are evaluated in
         * order, so the root cast runs first, then the ids from alarmNameLabel through
         * screenCloseCounterLabel. For example, a missing reminderLabel is reported even when
         * screenCloseCounterLabel is also absent.
         */
        fun bind(view: View): FragmentAlarmAdPreparingBinding {
            // Names the first view that is not found
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return FragmentAlarmAdPreparingBinding(
                view as LinearLayout,
                find(R.id.alarmNameLabel),
                find(R.id.awakeTestInfoLayout),
                find(R.id.awakeTestInfoTextView),
                find(R.id.closeScreenButton),
                find(R.id.reminderLabel),
                find(R.id.screenCloseCounterLabel)
            )
        }
    }
}
