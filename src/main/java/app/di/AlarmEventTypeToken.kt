package app.di

import gdpr2.GdprSource
import org.kodein.type.TypeReference

/**
 * Captures the GdprSource interface as a runtime type token.
 */
class AlarmEventTypeToken : TypeReference<GdprSource>()
