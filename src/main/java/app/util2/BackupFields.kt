package app.util2

import app.backup.BackupFormat

/**
 * Splits one backup row written by BackupWriter into its fields and decodes the escaped
 * characters of each. A row ends with the separator, which leaves an empty last piece.
 */
fun splitCsv(encoded: String): List<String> =
    encoded.split(BackupFormat.fieldSeparator).map { decodeSpecials(it) }

/**
 * Splits a field that holds a list of values, such as the sound "type|uri|flag|volume|name".
 */
fun splitList(encoded: String): List<String> = encoded.split('|')

/**
 * Reverses the escaping of BackupWriter; the escape mark itself is decoded last.
 */
fun decodeSpecials(text: String): String {
    var decoded = text
    for (i in BackupFormat.escapeCodes.indices.reversed()) {
        decoded = decoded.replace(BackupFormat.escapeCodes[i], BackupFormat.escapedChars[i])
    }
    return decoded
}
