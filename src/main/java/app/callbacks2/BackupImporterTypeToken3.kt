@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import com.belmenix.icantwakeup.model.legacydata.reader.LegacyDataReader
import org.kodein.type.TypeReference

/**
 * Third LegacyDataReader capture; the resolved runtime type is identical.
 */
class BackupImporterTypeToken3 : TypeReference<LegacyDataReader>()
