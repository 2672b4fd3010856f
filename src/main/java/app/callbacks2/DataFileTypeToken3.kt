/*
 * Third DataFile capture, resolving to the same type as DataFileTypeToken.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import org.kodein.type.TypeReference
import storage.DataFile

class DataFileTypeToken3 : TypeReference<DataFile>()
