package alarmlist.ui

import org.threeten.bp.temporal.ChronoUnit

/**
 * Always returns the unit fixed at construction.
 */
class WakeUpSettingsProviderAlt(
    private val unit: ChronoUnit
) : () -> ChronoUnit {
    override fun invoke() = unit
}
