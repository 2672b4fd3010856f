/*
 * Captures DocumentFileRingtoneProvider, the type that DateAwareEntityWrapperProvider builds, as
 * its generic superclass argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import ringtone.DocumentFileRingtoneProvider
import org.kodein.type.TypeReference

internal class DateAwareEntityWrapperToken : TypeReference<DocumentFileRingtoneProvider>()
