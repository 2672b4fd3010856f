package textgen

import app.util.rewriteCharacterCounts

/**
 * Tables for the rewrite task's generated text. Range 0 is always used, ranges 1 to 3 are added by
 * level.
 */
object CharRanges {
    /** Text length per QuaneBex.Size ordinal (EASY, MEDIUM, HARD). */
    val LEVEL_LENGTHS = rewriteCharacterCounts

    /** Lower-case letters, upper-case letters, digits, punctuation. */
    val RANGE_STARTS = intArrayOf('a'.code, 'A'.code, '0'.code, '!'.code)
    val RANGE_SIZES = intArrayOf(26, 26, 10, 15)
}
