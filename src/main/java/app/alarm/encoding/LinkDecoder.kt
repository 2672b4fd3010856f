/*
 * Turns one encoded link record into an EncodedLink, matching splitCsv fields to LINK_KEYS by
 * position.
 */
package app.alarm.encoding

import app.util2.splitCsv

/**
 * Decodes barcode link payloads.
 */
object LinkDecoder {
    val LINK_KEYS = listOf("alarmId", "codes", "lock", "random")
    data class EncodedLink(val alarmId: String, val codesIds: String, val codesLock:String, val randomOrder: String)

    fun parseLink(encoded: String): EncodedLink {
        val fields = splitCsv(encoded)
        // All four keys must be present, so fewer than four fields make getValue throw; codes
        // stays one unsplit string.
        val parsed = LINK_KEYS.zip(fields).toMap()
        val alarmId = parsed.getValue("alarmId")
        val codesIds = parsed.getValue("codes")
        val codesLock = parsed.getValue("lock")
        val randomOrder = parsed.getValue("random")
        return EncodedLink(alarmId, codesIds, codesLock, randomOrder)
    }
}
