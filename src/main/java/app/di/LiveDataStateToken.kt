/*
 * Captures LiveData<ZonedDateTime> as its generic superclass, so the full parameterized type can
 * be read back.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import androidx.lifecycle.LiveData
import org.kodein.type.TypeReference
import org.threeten.bp.ZonedDateTime

internal class LiveDataStateToken : TypeReference<LiveData<ZonedDateTime>>()
