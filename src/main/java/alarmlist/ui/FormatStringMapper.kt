/*
 * Wraps a time text in a fixed pattern using String.format.
 */
package alarmlist.ui

class FormatStringMapper(private val format: String) : (String) -> String {
    override fun invoke(timeInfo: String): String = String.format(format, timeInfo)
}
