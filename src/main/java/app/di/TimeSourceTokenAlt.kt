/*
 * Captures timing.TimeSource, a different type from the time.TimeSource in TimeSourceToken2.
 */
package app.di

import org.kodein.type.TypeReference
import timing.TimeSource

internal class TimeSourceTokenAlt : TypeReference<TimeSource>()
