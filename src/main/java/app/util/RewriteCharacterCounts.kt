package app.util

/**
 * Length in characters of the text to rewrite per QuaneBex.Size ordinal (EASY, MEDIUM, HARD).
 * quanebex reads the same table as textgen.CharRanges.LEVEL_LENGTHS.
 */
val rewriteCharacterCounts = intArrayOf(20, 40, 60)
