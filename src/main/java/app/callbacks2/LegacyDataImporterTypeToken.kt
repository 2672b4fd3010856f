package app.callbacks2

import app.legacy.LegacyDataImporter
import org.kodein.type.TypeReference

/**
 * Captures LegacyDataImporter as a runtime type for Kodein lookups.
 */
class LegacyDataImporterTypeToken : TypeReference<LegacyDataImporter>()
