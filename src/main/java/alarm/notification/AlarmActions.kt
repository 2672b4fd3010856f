/*
 * Declares the confirm modes and the callbacks for alarm notification actions.
 */
package alarm.notification

interface AlarmActions {
    enum class ConfirmMode {
        REGULAR, CONFIRM_SKIP, CONFIRM_DELAY_5, CONFIRM_DELAY_10
    }

    fun setConfirmMode(mode: ConfirmMode)
    fun onDismiss()
}
