/*
 * Type token for ValueStorage<String>, the type of the tagged storage that AlarmSetStorageProvider
 * resolves.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.jsonstorage.ValueStorage
import org.kodein.type.TypeReference

class StringStoreToken : TypeReference<ValueStorage<String>>()
