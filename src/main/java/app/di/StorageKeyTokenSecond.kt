/*
 * Holds DataFile as its type argument, the same type StorageKeyToken captures.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

internal class StorageKeyTokenSecond : TypeReference<DataFile>()
