package board

/**
 * Rows and columns of the memory board per MemoryTask.Size ordinal (SMALL, MEDIUM, BIG,
 * EXTRA_BIG).
 */
object BoardGridSpans {
    val rows = intArrayOf(3, 4, 5, 6)
    val columns = intArrayOf(3, 4, 4, 5)
}
