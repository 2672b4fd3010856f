/*
 * Captures DataFile; PreferenceStoreProvider uses it as the argument type of its lookup.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

internal class StorageKeyToken : TypeReference<DataFile>()
