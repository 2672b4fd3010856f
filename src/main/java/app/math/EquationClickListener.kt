package app.math

import android.view.View
import app.task.math.Equation

/**
 * Reports a click on an equation row with the row's bind-time position.
 */
class EquationClickListener(
    private val position: Int,
    private val equation: Equation,
    private val onItemClick: (Equation, ClickType, Int) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        onItemClick(equation, ClickType.CLICK, position)
    }
}
