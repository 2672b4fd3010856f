package alarm.parser

import app.alarm.encoding.PlaylistDecoder
import java.util.Comparator

/**
 * Item order comparator, used for sorting playlist files
 */
internal class ItemOrderComparator<T> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        // T is unchecked, so any element that is not an EncodedPlaylistFile throws
        // ClassCastException.
        left as PlaylistDecoder.EncodedPlaylistFile
        right as PlaylistDecoder.EncodedPlaylistFile
        // Sorts ascending by the numeric order; compareValues puts a null before any non-null value.
        return compareValues(left.order.toIntOrNull(), right.order.toIntOrNull())
    }
}
