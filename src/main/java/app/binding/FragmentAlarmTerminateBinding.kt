/*
 * Typed holder for the alarm terminate screen's views, rooted at a LinearLayout: three up and
 * three down arrow images with their containers, two circles, a circle button, and labels. It has
 * no bind or inflate, so nothing here checks that these views exist.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

/**
 * Views of fragment_alarm_terminate (briralio.AlarmTerminateFragment looks them up itself).
 */
class FragmentAlarmTerminateBinding(
    private val rootView: LinearLayout,
    val alarmNameLabel: TextView,
    val arrowDownFirst: ImageView,
    val arrowDownSecond: ImageView,
    val arrowDownThird: ImageView,
    val arrowUpFirst: ImageView,
    val arrowUpSecond: ImageView,
    val arrowUpThird: ImageView,
    val arrowsDownContainer: LinearLayout,
    val arrowsUpContainer: LinearLayout,
    val bottomCircle: View,
    val circleButton: AppCompatTextView,
    val reminderLabel: TextView,
    val textDown: TextView,
    val textUp: TextView,
    val topCircle: View
) : ViewBinding {
    /**
     * Returns the LinearLayout given to the constructor as root.
     */
    override fun getRoot(): LinearLayout = rootView
}
