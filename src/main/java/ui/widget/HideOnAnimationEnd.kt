/*
 * Animation listener that makes the given SquareButton invisible, while keeping its layout space,
 * when an animation ends; start and repeat events are ignored.
 */
package ui.widget

import android.view.View
import android.view.animation.Animation

class HideOnAnimationEnd(button: SquareButton) : Animation.AnimationListener {
    private val button: SquareButton = button

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        button.visibility = View.INVISIBLE
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
