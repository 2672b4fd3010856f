/*
 * Captures the same ValueStorage<String> type as StringCacheTypeToken, but as a separate
 * TypeReference subclass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.jsonstorage.ValueStorage
import org.kodein.type.TypeReference

internal class StringStoreTypeToken : TypeReference<ValueStorage<String>>()
