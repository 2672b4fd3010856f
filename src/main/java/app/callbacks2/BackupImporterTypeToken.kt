@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import app.backup2.BackupImporter
import org.kodein.type.TypeReference

/**
 * Captures BackupImporter as a runtime type for Kodein binding lookups.
 */
class BackupImporterTypeToken : TypeReference<BackupImporter>()
