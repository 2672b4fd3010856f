package app.alarm.edit

/**
 * Matches only AlarmActionType.AWAKE_TEST; every other action type gives false.
 */
internal object IsAwakeTestTypeCheck : (AlarmActionType) -> Boolean by { it == AlarmActionType.AWAKE_TEST }
