/*
 * Kodein type token holding the concrete SoonestAlarmProvider class, not its SoonestAlarmSource
 * interface.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import app.alarm.scheduling.SoonestAlarmProvider

class SoonestAlarmProviderTypeToken : TypeReference<SoonestAlarmProvider>()
