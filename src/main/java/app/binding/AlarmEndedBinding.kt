/*
 * Holds the views of the alarm-ended screen in typed fields. inflate creates the layout
 * unattached, adds it to the parent only when asked, and then passes it to bind. bind looks up
 * each of the eight required children by id in a fixed order and builds the binding only when all
 * of them are found. The root must be a LinearLayout, because bind casts it to one.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of fragment_alarm_ended (briralio.AlarmEndedFragment).
 */
class AlarmEndedBinding(
    private val rootView: LinearLayout,
    val alarmNameLabel: TextView,
    val awakeTestInfoLayout: View,
    val awakeTestInfoTextView: TextView,
    val closeScreenButton: View,
    val nextAlarmTimeValue: TextView,
    val noAlarmLabel: TextView,
    val reminderLabel: TextView,
    val screenCloseCounterLabel: TextView
) : ViewBinding {

    /**
     * Returns the root view that bind received, typed as the LinearLayout it was cast to.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AlarmEndedBinding {
            // Inflating with attachToParent false returns the layout's own root, which bind needs.
            // Inflating attached would return the parent instead, so the root is added by hand
            // below.
            val view = inflater.inflate(R.layout.fragment_alarm_ended, parent, false)
            // With a null parent and attachToParent true, nothing is added and the view is still
            // bound.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Each step sets missingId before its lookup, so when a lookup fails missingId still holds
         * that view's id. For example, if nextAlarmTimeValue is absent, the four views before it
         * are found, and the exception names nextAlarmTimeValue.
         */
        fun bind(view: View): AlarmEndedBinding {
            // missingId names the first view that is not found
            var missingId = R.id.alarmNameLabel
            val alarmNameLabel = ViewBindings.findChildViewById<TextView>(view, missingId)
            if (alarmNameLabel != null) {
                missingId = R.id.awakeTestInfoLayout
                val awakeTestInfoLayout = ViewBindings.findChildViewById<View>(view, missingId)
                if (awakeTestInfoLayout != null) {
                    missingId = R.id.awakeTestInfoTextView
                    val awakeTestInfoTextView = ViewBindings.findChildViewById<TextView>(view, missingId)
                    if (awakeTestInfoTextView != null) {
                        missingId = R.id.closeScreenButton
                        val closeScreenButton = ViewBindings.findChildViewById<View>(view, missingId)
                        if (closeScreenButton != null) {
                            missingId = R.id.nextAlarmTimeValue
                            val nextAlarmTimeValue = ViewBindings.findChildViewById<TextView>(view, missingId)
                            if (nextAlarmTimeValue != null) {
                                missingId = R.id.noAlarmLabel
                                val noAlarmLabel = ViewBindings.findChildViewById<TextView>(view, missingId)
                                if (noAlarmLabel != null) {
                                    missingId = R.id.reminderLabel
                                    val reminderLabel = ViewBindings.findChildViewById<TextView>(view, missingId)
                                    if (reminderLabel != null) {
                                        missingId = R.id.screenCloseCounterLabel
                                        val screenCloseCounterLabel = ViewBindings.findChildViewById<TextView>(view, missingId)
                                        if (screenCloseCounterLabel != null) {
                                            return AlarmEndedBinding(
                                                view as LinearLayout, alarmNameLabel, awakeTestInfoLayout,
                                                awakeTestInfoTextView, closeScreenButton, nextAlarmTimeValue,
                                                noAlarmLabel, reminderLabel, screenCloseCounterLabel
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This is reached only when some lookup returned null. getResourceName turns the
            // stored id into its full resource name for the message.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
