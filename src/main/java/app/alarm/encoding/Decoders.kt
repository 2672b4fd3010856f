/*
 * Groups the four decoder singletons so callers reach them through one instance.
 */
package app.alarm.encoding

class Decoders {
    val barcodeDecoder = BarcodeDecoder
    val playlistDecoder = PlaylistDecoder
    val linkDecoder = LinkDecoder
    val alarmDecoder = AlarmDecoder
}
