@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import com.belmenix.icantwakeup.model.legacydata.reader.LegacyDataReader
import org.kodein.type.TypeReference

/**
 * Same LegacyDataReader type as BackupImporterTypeToken, in a separate class.
 */
class BackupImporterTypeToken2 : TypeReference<LegacyDataReader>()
