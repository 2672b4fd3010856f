package app.alarm.edit

/**
 * Matches only AlarmActionType.REMINDER; every other action type gives false.
 */
internal object IsReminderTypeCheck : (AlarmActionType) -> Boolean by { it == AlarmActionType.REMINDER }
