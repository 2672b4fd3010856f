/*
 * Kodein type token holding the full type of the concrete AlarmController class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.AlarmController
import org.kodein.type.TypeReference

class AlarmControllerTypeToken : TypeReference<AlarmController>()
