@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import app.backup2.BackupImporter
import org.kodein.type.TypeReference

/**
 * Same BackupImporter type as BackupImporterTypeToken, in a separate class.
 */
class BackupImporterTypeToken2 : TypeReference<BackupImporter>()
