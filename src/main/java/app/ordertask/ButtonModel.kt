/*
 * Immutable snapshot of one grid tile: its position, the number shown and whether it is pressed.
 */
package app.ordertask

data class ButtonModel(val index: Int, val value: Int, val pressed: Boolean)
