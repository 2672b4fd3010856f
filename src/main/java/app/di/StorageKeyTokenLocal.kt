package app.di

import org.kodein.type.TypeReference
import storage.DataFile

/**
 * ZaltaTecStateProvider reads this; it captures the same DataFile type as StorageKeyToken.
 */
internal class StorageKeyTokenLocal : TypeReference<DataFile>()
