/*
 * Immutable record of one math equation; the defaults give an empty, unsolved equation.
 */
package app.task.math

data class Equation(
    val index: Int = 0,
    val text: String = "",
    val answers: IntArray = intArrayOf(),
    val rightAnswersValue: Int = 0,
    val isSolved: Boolean = false
)
