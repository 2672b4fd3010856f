/*
 * Drives a vertical drag of the close-screen button through an ArrowsAnimationModel. Each touch
 * event first refreshes the model's anchor and bounds from the current view positions. A press
 * records the finger offset, and a move clamps the dragged position between the bounds and
 * animates to it. A release fires the rising or falling event when the button rests on a bound, or
 * otherwise springs it back to the anchor. While the model reports atEdge, presses and moves are
 * refused.
 */
package briralio;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.animation.arrows.AlphaAndPositionUpdateListener;
import app.animation.arrows.AlphaUpdateListener;
import app.animation.arrows.ArrowsAnimationEndListener;
import app.animation.arrows.ArrowsAnimationModel;

public final class TouchDragListener implements View.OnTouchListener {
    public final BaseBriraLioFragment fragment;


    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        BaseBriraLioFragment fragment = this.fragment;
        ArrowsAnimationModel arrowsAnimationModel = fragment.viewModelState;
        float y = fragment.getCloseScreenButton().getY();
        float top = fragment.getCloseScreenButton().getTop();
        float dividerY = fragment.getDivider().getY();
        float closeIconY = fragment.getCloseIcon().getY();
        // The bounds are read again on every event, so layout changes between events take effect
        // at once; the clamp below assumes minBound is not above maxBound.
        arrowsAnimationModel.anchor = top;
        arrowsAnimationModel.minBound = dividerY;
        arrowsAnimationModel.maxBound = closeIconY;
        arrowsAnimationModel.updatePosition(y);
        int action = event.getAction();
        // Actions 0, 1 and 2 are MotionEvent's down, up and move.
        if (action != 0) {
            if (action != 1) {
                // Anything but a move is left unhandled
                if (action != 2 || arrowsAnimationModel.atEdge) {
                    return false;
                }
                float rawY = event.getRawY();
                float target = arrowsAnimationModel.maxBound;
                float minBound = arrowsAnimationModel.minBound;
                // scale was set on press as position minus rawY, so the button keeps its offset to
                // the finger. Example: position 300 and a press at rawY 900 give scale -600; a
                // move to rawY 850 gives 250.
                float desired = rawY + arrowsAnimationModel.scale;
                // Clamp the dragged position between the bounds
                if (!(desired > target)) {
                    if (desired < minBound) {
                        target = minBound;
                    } else {
                        target = desired;
                    }
                }
                float anchor = arrowsAnimationModel.anchor;
                boolean move;
                if (arrowsAnimationModel.atEdge) {
                    move = false;
                } else {
                    int direction = target - anchor > 0.0F ? 2 : 1;
                    // 1 = up, towards the snooze end, only while the model is active; 2 = down
                    move = direction == 1 ? arrowsAnimationModel.active : true;
                }
                if (move) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(arrowsAnimationModel.position, target);
                    // A zero duration jumps straight to the target while still running the update
                    // and end listeners.
                    valueAnimator.setDuration(0L);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.addUpdateListener(new AlphaUpdateListener(arrowsAnimationModel));
                    valueAnimator.addListener(new ArrowsAnimationEndListener(arrowsAnimationModel));
                    valueAnimator.start();
                }
            } else {
                // Released: fire the edge events, or spring back to the anchor
                float position = arrowsAnimationModel.position;
                // The comparison is exact: a position that only comes near a bound springs back
                // instead of firing an event.
                if (position == arrowsAnimationModel.minBound) {
                    arrowsAnimationModel.risingEvent.setValue(null);
                } else if (position == arrowsAnimationModel.maxBound) {
                    arrowsAnimationModel.fallingEvent.setValue(null);
                } else {
                    float anchor = arrowsAnimationModel.anchor;
                    if (position != anchor) {
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(position, anchor);
                        valueAnimator.setDuration(500L);
                        valueAnimator.setInterpolator(ArrowsAnimationModel.overshootInterpolator);
                        valueAnimator.addUpdateListener(new AlphaAndPositionUpdateListener(arrowsAnimationModel));
                        // Stored so the next press can cancel the spring-back before a new drag
                        // begins.
                        arrowsAnimationModel.positionAnimator = valueAnimator;
                        valueAnimator.start();
                    }
                }
            }
        } else {
            if (arrowsAnimationModel.atEdge) {
                // Returning false on a press tells Android this view does not take the gesture, so
                // it receives no further events of it.
                return false;
            }
            Animator positionAnimator = arrowsAnimationModel.positionAnimator;
            if (positionAnimator != null) {
                positionAnimator.cancel();
            }
            // The offset between the button position and the finger, used by each following move.
            arrowsAnimationModel.scale = arrowsAnimationModel.position - event.getRawY();
        }
        // true marks the event as handled, including a release.
        return true;
    }

    public TouchDragListener(BaseBriraLioFragment fragment) {
        this.fragment = fragment;
    }

}
