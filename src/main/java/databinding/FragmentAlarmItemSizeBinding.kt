/*
 * Creates its binding in one step: no ID lookup happens, and both properties hold the same
 * inflated RecyclerView.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.velvatro.alarmclock.R

/**
 * Views of fragment_alarm_item_size (TelroVexFragment, the alarm item size chooser).
 */
class FragmentAlarmItemSizeBinding(
    private val rootView: RecyclerView,
    val recyclerView: RecyclerView
) : ViewBinding {

    override fun getRoot(): RecyclerView = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentAlarmItemSizeBinding {
            // The parent only supplies layout parameters and nothing is attached, so the caller
            // adds the root itself; a non-RecyclerView root throws ClassCastException.
            val view: View = inflater.inflate(R.layout.fragment_alarm_item_size, parent, false)
            // The list is the layout's root.
            return FragmentAlarmItemSizeBinding(view as RecyclerView, view)
        }
    }
}
