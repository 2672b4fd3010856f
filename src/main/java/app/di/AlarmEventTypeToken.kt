/*
 * Kodein type token whose superType yields the GdprSource type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import gdpr2.GdprSource
import org.kodein.type.TypeReference

class AlarmEventTypeToken : TypeReference<GdprSource>()
