/*
 * Click kinds that an equation row can report; CLICK is the sole constant.
 */
package app.math

enum class ClickType {
    CLICK
}
