package timepicker

/**
 * How the time picker dialog was closed.
 */
enum class TimePickerResultType {
    CANCEL,
    ACCEPT
}
