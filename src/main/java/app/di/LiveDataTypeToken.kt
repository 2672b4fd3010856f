@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import time.LocalTimePrecision
import org.kodein.type.TypeReference

/**
 * Captures LocalTimePrecision, the type that multiton creates.
 */
internal class LiveDataTypeToken : TypeReference<LocalTimePrecision>()
