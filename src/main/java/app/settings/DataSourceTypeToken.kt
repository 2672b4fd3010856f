package app.settings

import org.kodein.type.TypeReference
import storage.DataFile

/**
 * Type token that lets Kodein match DataFile as a reified type.
 */
class DataSourceTypeToken : TypeReference<DataFile>()
