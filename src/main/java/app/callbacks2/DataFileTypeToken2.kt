package app.callbacks2

import org.kodein.type.TypeReference
import storage.DataFile

/**
 * Separate subclass, but captures the same DataFile type as DataFileTypeToken.
 */
class DataFileTypeToken2 : TypeReference<DataFile>()
