/*
 * A Kodein type reference that names DataFile as a lookup type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.settings

import org.kodein.type.TypeReference
import storage.DataFile

class DataSourceTypeToken : TypeReference<DataFile>()
