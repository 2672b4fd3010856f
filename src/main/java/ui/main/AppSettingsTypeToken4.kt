package ui.main

import org.kodein.type.TypeReference
import storage.DataFile

/**
 * Subclassing keeps DataFile as a runtime type for Kodein lookups.
 */
class AppSettingsTypeToken4 : TypeReference<DataFile>()
