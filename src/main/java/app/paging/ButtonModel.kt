/*
 * Command for one grid cell: index picks it, and startAnimation lights or clears it.
 */
package app.paging

data class ButtonModel(
    val index: Int = 0,
    val startAnimation: Boolean = false
)
