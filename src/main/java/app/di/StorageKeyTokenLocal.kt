@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

/**
 * ZaltaTecStateProvider reads this; it captures the same DataFile type as StorageKeyToken.
 */
internal class StorageKeyTokenLocal : TypeReference<DataFile>()
