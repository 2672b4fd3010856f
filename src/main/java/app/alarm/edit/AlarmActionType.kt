/*
 * Names four kinds of alarm action; no behaviour is attached here.
 */
package app.alarm.edit

enum class AlarmActionType {
    SNOOZE,
    REMINDER,
    AWAKE_TEST,
    SMOOTH_WAKEUP,
}
