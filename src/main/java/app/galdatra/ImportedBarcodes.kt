/*
 * Holds barcodes parsed for one alarm, with its id and randomize flag.
 */
package app.galdatra

import alarm.parser.BarcodeParser

class ImportedBarcodes {
    data class ImportedBarcodeConfig(
        val alarmId: Long,
        val barcodes: List<BarcodeParser.ParsedBarcode>,
        val randomize: Boolean
    )
}
