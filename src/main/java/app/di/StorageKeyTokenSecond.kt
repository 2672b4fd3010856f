package app.di

import org.kodein.type.TypeReference
import storage.DataFile

/**
 * Captures the same DataFile type as StorageKeyToken.
 */
internal class StorageKeyTokenSecond : TypeReference<DataFile>()
