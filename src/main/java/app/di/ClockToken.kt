/*
 * Captures ClockSource in its generic superclass for DI lookups based on type tokens.
 */
package app.di

import clock.ClockSource
import org.kodein.type.TypeReference

internal class ClockToken : TypeReference<ClockSource>()
