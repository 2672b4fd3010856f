/*
 * Reusable function object that strips leading and trailing whitespace from a string.
 */
package app.alarm.encoding

object TrimFunction : (String) -> String by { it.trim() }
