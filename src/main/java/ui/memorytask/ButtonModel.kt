/*
 * Describes one cell update: flat cell index, shown number, action type and color slot.
 */
package ui.memorytask

data class ButtonModel(
    val index: Int = 0,
    val value: Int = 0,
    val type: ButtonType? = null,
    val colorIndex: Int = -1
)
