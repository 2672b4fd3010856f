/*
 * Declares a single query for whether the implementer can currently be dismissed.
 */
package app.alarm.ui

interface Dismissable {
    fun isDismissable(): Boolean
}
