package app.alarm.edit

/**
 * Matches only AlarmActionType.SMOOTH_WAKEUP; every other action type gives false.
 */
internal object IsSmoothWakeupTypeCheck : (AlarmActionType) -> Boolean by { it == AlarmActionType.SMOOTH_WAKEUP }
