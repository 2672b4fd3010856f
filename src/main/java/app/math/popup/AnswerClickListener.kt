package app.math.popup

import android.view.View

/**
 * Reports a click on an answer row with its value and bind-time position.
 */
internal class AnswerClickListener(
    private val answer: Int,
    private val position: Int,
    private val onAnswerClick: (Int, ClickType, Int) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        onAnswerClick(answer, ClickType.CLICK, position)
    }
}
