/*
 * Holds one instance of each parser, all created eagerly when a ParserSet is constructed.
 */
package alarm.parser

/** Parser set */
class ParserSet {
    val textParser = AlarmParser()
    val barcodeParser = BarcodeParser()
    val linkParser = LinkParser()
    val playlistParser = PlaylistParser()
    val preferenceParser = PreferenceParser()
}
