package common

/**
 * Repeat task tables per RepeatTask.Size ordinal (SMALL, MEDIUM, BIG): sequence length and grid
 * columns and rows.
 */
object ViewHelpers {
    val repeatCounts = intArrayOf(4, 6, 8)
    val columnCounts = intArrayOf(3, 3, 4)
    val rowCounts = intArrayOf(3, 4, 4)
}
