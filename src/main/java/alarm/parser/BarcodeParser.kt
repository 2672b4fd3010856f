/*
 * Turns a BarcodeDecoder.EncodedBarcode into a ParsedBarcode. The rowid is converted with toInt,
 * and the code and name each pass through decodeSpecials; the result holds the three fields in
 * that order.
 */
package alarm.parser

import app.alarm.encoding.BarcodeDecoder
import app.util2.decodeSpecials

/**
 * Barcode parser
 */
class BarcodeParser {
    /**
     * Parsed barcode
     */
    data class ParsedBarcode(val id: Int, val code: String, val name: String)

    /**
     * Parse barcode
     */
    fun parseBarcode(encodedBarcode: BarcodeDecoder.EncodedBarcode): ParsedBarcode {
        val id = encodedBarcode.rowid.toInt()
        val code = decodeSpecials(encodedBarcode.code)
        val name = decodeSpecials(encodedBarcode.name)
        return ParsedBarcode(id, code, name)
    }
}
