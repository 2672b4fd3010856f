/*
 * Its superType captures DataFile, and LocalPrefsProvider uses it as its lookup's argument type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

internal class LocalFileTypeToken : TypeReference<DataFile>()
