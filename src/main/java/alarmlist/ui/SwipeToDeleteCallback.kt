/*
 * Implements swipe-left-to-delete on a RecyclerView through ItemTouchHelper, without ever letting
 * the helper finish a swipe itself. During a leftward drag, onChildDraw paints a strip in the
 * removeItem color with a white trash icon behind the row, and caps the drag at one row height.
 * Reaching the cap marks the holder in swipedViewHolder. When the finger lifts while the holder is
 * still marked, onSwiped is called with it and the mark is cleared. Items of view type 1 cannot be
 * swiped.
 */
package alarmlist.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.velvatro.alarmclock.R

import kotlin.math.roundToInt

class SwipeToDeleteCallback : ItemTouchHelper.Callback() {

    var swipedViewHolder: RecyclerView.ViewHolder? = null
    var onSwiped: ((RecyclerView.ViewHolder) -> Unit)? = null

    /**
     * View type 1 gets no movement flags; every other row may only swipe left, and none can be
     * dragged.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) = if (viewHolder.itemViewType == 1) 0 else makeMovementFlags(0, ItemTouchHelper.LEFT)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    // A swipe never completes by itself; removal is reported from onChildDraw when a clamped item is released
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) = 1.1f

    /**
     * An unreachable escape velocity means a fling cannot complete the swipe either.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float) = Float.MAX_VALUE

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // Only leftward offsets draw the delete strip; zero or rightward offsets draw normally.
        if (dX < 0) {
            val itemView = viewHolder.itemView
            // The cap equals the row height. For a 120px row, a dX of -150 is drawn as -120, so
            // the fully revealed strip is square.
            val dXMax = -itemView.height.toFloat()
            val clamped = dX <= dXMax
            val cDX = if (clamped) dXMax else dX
            val dis: Rect = itemView.run {
                // The strip spans from the row's right edge back by the clamped offset, over the
                // full row height.
                Rect((right + cDX).roundToInt(), top, right, bottom)
            }
            Paint().apply {
                color = ContextCompat.getColor(recyclerView.context, R.color.removeItem)
            }.let { c.drawRect(dis, it) }
            val context = recyclerView.context
            val drawable: Drawable = AppCompatResources.getDrawable(context, R.drawable.ic_trash)!!.apply { DrawableCompat.setTint(this, ContextCompat.getColor(context, android.R.color.white)) }
            val halfDelta = drawable.intrinsicWidth / 2F
            val halfVertDelta = drawable.intrinsicHeight / 2F
            // Centers the icon in the strip at its intrinsic size. For example, a 24px icon in a
            // strip centered at (1020, 60) gets bounds 1008 to 1032 by 48 to 72.
            drawable.bounds = run {
                val dis1 = dis
                Rect(
                    (dis1.exactCenterX() - halfDelta).toInt(),
                    (dis1.exactCenterY() - halfVertDelta).toInt(),
                    (dis1.exactCenterX() + halfDelta).toInt(),
                    (dis1.exactCenterY() + halfVertDelta).toInt()
                )
            }
            // While the strip is narrower than the icon, clipping hides the part of the icon
            // outside it.
            c.clipRect(dis)
            drawable.draw(c)
            // While the finger is down, the holder stays marked only if it sits at the cap;
            // backing off clears the mark.
            if (isCurrentlyActive) swipedViewHolder = if (clamped) viewHolder else null
            else {
                // After release, a still-marked holder reports once; clearing the mark keeps later
                // settle frames from reporting it again.
                if (viewHolder === swipedViewHolder) onSwiped?.invoke(viewHolder)
                swipedViewHolder = null
            }
            // Passing the clamped offset makes the row stop moving at the cap.
            super.onChildDraw(c, recyclerView, viewHolder, cDX, dY, actionState, isCurrentlyActive)
        } else super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
