package app.di

import org.kodein.type.TypeReference
import storage.DataFile

/**
 * Subclass whose superType captures DataFile; LocalPrefsProvider uses it for its lookup key.
 */
internal class LocalFileTypeToken : TypeReference<DataFile>()
