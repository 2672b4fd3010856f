@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import com.belmenix.icantwakeup.model.legacydata.reader.LegacyDataReader
import org.kodein.type.TypeReference

/**
 * Captures LegacyDataReader as a runtime type for Kodein binding lookups.
 */
class BackupImporterTypeToken : TypeReference<LegacyDataReader>()
