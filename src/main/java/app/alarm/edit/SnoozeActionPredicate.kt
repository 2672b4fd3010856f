/*
 * Predicate that is true only for AlarmActionType.SNOOZE and false for every other action type.
 */
package app.alarm.edit

internal object SnoozeActionPredicate : (AlarmActionType) -> Boolean by { actionType -> actionType == AlarmActionType.SNOOZE }
