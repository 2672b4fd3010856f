/*
 * Its superType captures SoonestAlarmSource as a full runtime type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.scheduling.SoonestAlarmSource
import org.kodein.type.TypeReference

internal class UnlockTypeToken : TypeReference<SoonestAlarmSource>()
