/*
 * Holds LoudRingtoneProvider as its type argument, matching ApplicationContextHolderToken and
 * ApplicationContextHolderTokenAlt exactly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.ringtone.LoudRingtoneProvider
import org.kodein.type.TypeReference

internal class ApplicationContextHolderTokenSecond : TypeReference<LoudRingtoneProvider>()
