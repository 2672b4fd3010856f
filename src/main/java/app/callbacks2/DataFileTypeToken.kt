/*
 * Captures DataFile as a runtime type token for Kodein lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import org.kodein.type.TypeReference
import storage.DataFile

class DataFileTypeToken : TypeReference<DataFile>()
