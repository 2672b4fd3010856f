@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

/**
 * Passed as argType by ThemeStorageProvider; it must match the factory's argument type.
 */
class BackupableDataKindToken : TypeReference<DataFile>()
