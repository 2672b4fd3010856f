/*
 * Its superType captures RingtonePlayer, and commonModule builds the RingtonePlayer binding's
 * created type from it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.ringtone.RingtonePlayer
import org.kodein.type.TypeReference

internal class AlarmRepositoryTypeToken : TypeReference<RingtonePlayer>()
