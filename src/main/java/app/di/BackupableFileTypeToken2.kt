/*
 * Subclass of TypeReference whose superType captures DataFile as a runtime type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

internal class BackupableFileTypeToken2 : TypeReference<DataFile>()
