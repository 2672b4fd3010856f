/*
 * Formats a byte as two lowercase hex digits, so -1 masks to 255 and gives "ff".
 */
package app.billing

object ByteToHex : (Byte) -> String {
    override operator fun invoke(byte: Byte): String = (byte.toInt() and 0xFF).toString(16).padStart(2, '0')
}
