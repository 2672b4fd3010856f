@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import time.TimeSource

/**
 * This is time.TimeSource; TimeSourceTokenAlt captures timing.TimeSource, a different type.
 */
internal class TimeSourceToken2 : TypeReference<TimeSource>()
