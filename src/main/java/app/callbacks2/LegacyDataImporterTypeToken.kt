/*
 * Captures LegacyDataImporter as a runtime type token for Kodein binding lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import app.legacy.LegacyDataImporter
import org.kodein.type.TypeReference

class LegacyDataImporterTypeToken : TypeReference<LegacyDataImporter>()
