/*
 * Lists the kinds of answer-row clicks; only a plain click is defined.
 */
package app.math.popup

internal enum class ClickType {
    CLICK,
}
