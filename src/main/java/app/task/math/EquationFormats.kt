package app.task.math

/**
 * Some containers for equation formats and related values.
 */
object EquationFormats {
    /**
     * The different equation formats.
     *
     * Given arbitrary number of constants a,b,c,d.
     */
    val EQUATION_FORMATS: Array<String> = arrayOf(
        "(a × b) + (c × d)",
        "(a + b) × (c + d)",
        "(a × b) × (c × d)",
        "a ÷ b + c ÷ d",
        "√a + √b + √c + √d"
    )

    /**
     * Smallest value of a constant per difficulty level.
     */
    val MIN_VALUES: IntArray = intArrayOf(1, 5, 1)

    /**
     * Largest value of a constant per difficulty level.
     */
    val MAX_VALUES: IntArray = intArrayOf(10, 10, 20)

    /**
     * Maximum number of incorrect answers offered per difficulty level.
     */
    val OPTION_COUNTS: IntArray = intArrayOf(4, 6, 9)

    /**
     * Equation formats used per difficulty level: character i is '1' if the
     * format at index i of [EQUATION_FORMATS] is used. Only one format is used for
     * a single equation.
     */
    val PATTERNS: ArrayList<String> = arrayListOf(
        "10000",
        "11000",
        "00111"
    )
}
