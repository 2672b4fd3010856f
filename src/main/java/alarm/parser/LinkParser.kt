/*
 * Converts an EncodedLink into a ParsedLink. It reads the alarm id as a Long, the random flag
 * through toBooleanOrThrow, and the codes from a separated list.
 */
package alarm.parser

import app.alarm.encoding.LinkDecoder
import util.toBooleanOrThrow

/**
 * Link parser
 */
class LinkParser {
    /** Parsed link */
    data class ParsedLink(
        val alarmId: Long, val codes: List<Int>, val codeLocks: String,
        val randomOrder: Boolean
    )

    /** Parse link */
    fun parseLink(encodedLink: LinkDecoder.EncodedLink): ParsedLink {
        val alarmId = encodedLink.alarmId.toLong()
        val randomOrder = encodedLink.randomOrder.toBooleanOrThrow()
        /**
         * Pieces that are not integers are dropped silently: "3|x|7" gives [3, 7], and an empty
         * string gives an empty list.
         */
        val codes = encodedLink.codesIds.split('|').mapNotNull { it.toIntOrNull() }
        return ParsedLink(alarmId, codes, encodedLink.codesLock, randomOrder)
    }
}
