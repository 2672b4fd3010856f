package app.tasks.order

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Starts dragging [holder] as soon as its handle is pressed.
 */
internal class TaskTouchListener(
	private val startDrag: (RecyclerView.ViewHolder) -> Unit,
	private val holder: RecyclerView.ViewHolder
) : View.OnTouchListener {
	override fun onTouch(view: View, event: MotionEvent): Boolean {
		if (event.actionMasked == MotionEvent.ACTION_DOWN) {
			startDrag(holder)
		}
		return false
	}
}
