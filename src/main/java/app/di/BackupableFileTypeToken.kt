/*
 * Its superType captures DataFile, and BackupPrefsProvider uses it as its lookup's argument type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

internal class BackupableFileTypeToken : TypeReference<DataFile>()
