/*
 * Answer text for the button at index; defaults to 0 and empty.
 */
package app.matchtask

data class ButtonModel(
    val index: Int = 0,
    val answer: String = ""
)
