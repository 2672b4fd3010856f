/*
 * Internal type token for AlarmStore; it is internal because AlarmStore itself is internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference

internal class AlarmStoreToken : TypeReference<AlarmStore>()
