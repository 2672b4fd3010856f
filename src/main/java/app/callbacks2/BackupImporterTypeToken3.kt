@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import app.backup2.BackupImporter
import org.kodein.type.TypeReference

/**
 * Third BackupImporter capture; the resolved runtime type is identical.
 */
class BackupImporterTypeToken3 : TypeReference<BackupImporter>()
