/*
 * Captures RingtonePlayer as its generic superclass argument, which is read back through
 * superType.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.ringtone.RingtonePlayer
import org.kodein.type.TypeReference

internal class RingtonePlayerToken : TypeReference<RingtonePlayer>()
