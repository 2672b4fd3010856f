/*
 * Keeps a scroll view in step with a target view while it appears through a layout transition.
 * Only the target's APPEARING transition is handled. When it starts, the parent's height is saved
 * and a ScrollSyncListener is hooked to the animator's updates. When it ends, that listener is
 * unhooked.
 */
package app.alarm.edit

import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView

/**
 * Attaches [ScrollSyncListener] to the animation of [target] while it appears.
 */
class ViewTransitionListener(
    offset: Int,
    private val target: View,
    scrollView: NestedScrollView,
    private val parent: View,
) : LayoutTransition.TransitionListener {

    // Height of the parent when the transition starts
    var savedHeight = 0

    // Listener attached to the appearing animation
    private val updateListener = ScrollSyncListener(target, scrollView, offset, parent, this)

    /**
     * Other views and transition types pass through untouched.
     */
    override fun startTransition(
        transition: LayoutTransition,
        container: ViewGroup?,
        view: View?,
        transitionType: Int
    ) {
        if (transitionType == LayoutTransition.APPEARING && view == target) {
            // Measured before the animation changes the layout. The listener is constructed with
            // this, so it can reach savedHeight. The parent must be a ViewGroup or the cast
            // throws.
            savedHeight = (parent as ViewGroup).measuredHeight
            (transition.getAnimator(transitionType) as ValueAnimator)
                .addUpdateListener(updateListener)
        }
    }

    override fun endTransition(
        transition: LayoutTransition,
        container: ViewGroup?,
        view: View?,
        transitionType: Int
    ) {
        // Removes the listener added at start, so it does not remain on the animator after the
        // target has appeared.
        if (transitionType == LayoutTransition.APPEARING && view == target) {
            (transition.getAnimator(transitionType) as ValueAnimator)
                .removeUpdateListener(updateListener)
        }
    }
}
