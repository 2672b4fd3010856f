/*
 * Reusable predicate object, true when a string holds any non-whitespace character.
 */
package app.alarm.encoding

object NotBlankFunction : (String) -> Boolean by { it.isNotBlank() }
