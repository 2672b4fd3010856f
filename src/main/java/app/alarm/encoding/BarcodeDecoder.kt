/*
 * Turns one encoded barcode record into an EncodedBarcode by pairing splitCsv fields with
 * BARCODE_KEYS by position; fewer than three fields make getValue throw, and extra fields are
 * ignored.
 */
package app.alarm.encoding

import app.util2.splitCsv

/**
 * Decodes barcode payloads.
 */
object BarcodeDecoder {
    val BARCODE_KEYS = listOf("code", "desc", "_id")
    data class EncodedBarcode(val code: String, val name: String, val rowid: String)

    fun parseBarcode(encoded: String): EncodedBarcode {
        val fields = splitCsv(encoded)
        val parsed = BARCODE_KEYS.zip(fields).toMap()
        val code = parsed.getValue("code")
        val name = parsed.getValue("desc")
        val rowid = parsed.getValue("_id")
        return EncodedBarcode(code, name, rowid)
    }
}
