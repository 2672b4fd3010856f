/*
 * Captures LegacyDataImporter again, resolving to the same type as LegacyDataImporterTypeToken.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import app.legacy.LegacyDataImporter
import org.kodein.type.TypeReference

class LegacyDataImporterTypeToken2 : TypeReference<LegacyDataImporter>()
