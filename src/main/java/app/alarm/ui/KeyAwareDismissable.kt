/*
 * Adds a second query, on whether going back is allowed, to the dismiss check.
 */
package app.alarm.ui

interface KeyAwareDismissable : Dismissable {
    fun canGoBack(): Boolean
}
