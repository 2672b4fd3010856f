/*
 * Subclasses Kodein's TypeReference so the SoonestAlarmSource type argument is kept at runtime
 * despite generic erasure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarm.notification

import app.alarm.scheduling.SoonestAlarmSource
import org.kodein.type.TypeReference

private class ProfileTypeToken : TypeReference<SoonestAlarmSource>()
