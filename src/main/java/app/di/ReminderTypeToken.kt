/*
 * Kodein type token whose superType yields the SharedPrefsTimePickerStorage type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import app.timepicker.prefs.SharedPrefsTimePickerStorage

class ReminderTypeToken : TypeReference<SharedPrefsTimePickerStorage>()
