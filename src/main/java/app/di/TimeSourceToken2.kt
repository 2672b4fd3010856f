/*
 * Captures time.TimeSource, not the timing.TimeSource that TimeSourceTokenAlt holds.
 */
package app.di

import org.kodein.type.TypeReference
import time.TimeSource

internal class TimeSourceToken2 : TypeReference<TimeSource>()
