/*
 * Captures PlaylistRingtoneProvider as its generic superclass argument, so a JVM type token can be
 * built from it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.ringtone.PlaylistRingtoneProvider
import org.kodein.type.TypeReference

internal class AlarmSettingsToken : TypeReference<PlaylistRingtoneProvider>()
