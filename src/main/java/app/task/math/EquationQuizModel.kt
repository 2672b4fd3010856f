package app.task.math

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.icantwakeup.model.entity.task.tasks.MathTask
import java.util.LinkedHashSet
import java.util.Random
import java.util.Vector

/**
 * Builds a set of multiple-choice equations from the MathTask settings and publishes them through
 * LiveData. It signals finished once as many correct answers have been submitted as there are
 * equations.
 */
class EquationQuizModel(private val settings: MathTask) : ViewModel(),
        MathTaskViewModel {
    /**
     * Current order of equations to be solved (format numbers for each equation)
     */
    private val order = IntArray(equationCount)

    /**
     * Formatted equations
     */
    private val equationTexts = Array(equationCount) { "" }
    /**
     * Possible answers for each equation, the correct one included (at most
     * EquationFormats.OPTION_COUNTS[level] incorrect ones)
     */
    private val answerChoices =
        Array(equationCount) { IntArray(EquationFormats.OPTION_COUNTS[settings.level.ordinal]) }
    /**
     * List of correct answers
     */
    private val answers = IntArray(equationCount)

    private val equations = MutableLiveData<Array<Equation>>()

    private val random = Random(System.currentTimeMillis())
    private val solved: BooleanArray = BooleanArray(equationCount)

    private var solvedCount = 0

    override fun getEquations(): MutableLiveData<Array<Equation>> = equations

    override fun submitAnswer(equation: Equation, answer: Int) {
        // Only a correct answer counts. Each one marks that equation solved and republishes the
        // whole list.
        if (equation.rightAnswersValue == answer) {
            solvedCount++
            solved[equation.index] = true
            updateEquations()
            if (solvedCount == equationCount) {
                finished.value = Unit
            }
        }
    }

    private val finished = MutableLiveData<Unit>()
    override fun getFeedbackEvents(): MutableLiveData<Unit> = finished

    private val equationCount get() = settings.numberOfEquations

    override fun reset() {
        val pattern = EquationFormats.PATTERNS[settings.level.ordinal]
        val patternLength = pattern.length
        val availableFormats = BooleanArray(patternLength)
        var numberOfAvailableFormats = 0
        for (i in pattern.indices) {
            if (pattern[i] == '1') {
                availableFormats[i] = true
                numberOfAvailableFormats++
            }
        }

        // A pattern with no '1' falls back to format 0, so the division below never divides by
        // zero.
        if (numberOfAvailableFormats == 0) {
            availableFormats[0] = true
            numberOfAvailableFormats = 1
        }
        var correctIdx = 0
        // For example, 5 equations over 3 formats gives 1 round of all three formats. The
        // remaining 2 slots then get two different formats picked at random.
        val repetitions = equationCount / numberOfAvailableFormats

        // Use every available format the same number of times
        for (i in 0 until repetitions) {
            for (j in 0 until patternLength) {
                if (availableFormats[j]) {
                    order[correctIdx++] = j
                }
            }
        }
        // Fill the remainder with distinct, randomly picked available formats
        while (correctIdx != equationCount) {
            // A format is disabled once it is picked, so the remainder never repeats a format. The
            // remainder is always smaller than the number of formats, so this loop ends.
            val nextInt = random.nextInt(patternLength)
            if (availableFormats[nextInt]) {
                order[correctIdx++] = nextInt
                availableFormats[nextInt] = false
            }
        }
        order.shuffle()

        // Generate random values between min and max (inclusive); no two equations get the same values
        val values = Array(equationCount) { IntArray(4) }
        for (i in 0 until equationCount) {
            values[i] = IntArray(4)
            do {
                for (j in 0..3) {
                    // For example, at level 1 this is 5 + nextInt(6), which gives 5..10 inclusive.
                    values[i][j] = EquationFormats.MIN_VALUES[settings.level.ordinal] + random.nextInt(
                        EquationFormats.MAX_VALUES[settings.level.ordinal] - EquationFormats.MIN_VALUES[settings.level.ordinal] + 1
                    )
                }
            } while (!checkAndAddValues(
                    values, i
                )
            )
        }

        for (i in 0 until equationCount) {

            val format = order[i]
            var a = values[i][0]
            var b = values[i][1]
            var c = values[i][2]
            var d = values[i][3]
            var formattedEquation = EquationFormats.EQUATION_FORMATS[format]
            // The displayed numbers are scaled so the answer stays whole. For format 3, a=3 and
            // b=4 show as "12 ÷ 4", which equals 3. Format 4 squares each value so every root is
            // exact. The values array keeps the unscaled numbers.
            when (format) {
                3 -> {
                    a *= b
                    c *= d
                }
                4 -> {
                    a *= a
                    b *= b
                    c *= c
                    d *= d
                }
            }
            try {
                // The substituted numbers contain only digits, so later letter replacements never
                // hit them.
                formattedEquation = formattedEquation.replace("a", a.toString())
                formattedEquation = formattedEquation.replace("b", b.toString())
                formattedEquation = formattedEquation.replace("c", c.toString())
                formattedEquation = formattedEquation.replace("d", d.toString())
            } catch (ignored: Exception) {
                finished.value = Unit
            }
            equationTexts[i] = formattedEquation
        }

        for (i in answers.indices) {
            // The result is computed from the unscaled values, so format 3 yields a + c and format
            // 4 yields the sum of the roots.
            answers[i] = computeResult(values[i], order[i])
            val currentValues0 = values[i] // Array of values for current equation. [a,b,c,d]
            val answer = answers[i] // The correct answer.
            val possibleAnswers =
                Vector<Int>() // List of possible answers. This will include the correct answer too


            // Calculate possible answers
            val range = if (order[i] == 3 || order[i] == 4) 3 else 2

            /**
             * Wrong answers are the results of the equation with a single value
             * shifted by -range..range (the unshifted value excluded).
             */
            for (j in currentValues0.indices) {
                // Formats 3 and 4 only produce answer ± shift, giving few distinct wrong answers,
                // so they get a wider shift. For format 3, shifting b or d changes nothing.
                for (k in -range..range) {
                    if (k == 0) continue // No need to calculate the correct answer again.

                    // This edits values[i] in place. It must be undone before the next shift, or
                    // later candidates would build on a changed value.
                    currentValues0[j] += k // Shifts the current value.
                    // Add value to possible answers
                    val value: Int = computeResult(currentValues0, order[i])
                    // Shifted values can drop to zero or below, so only positive results are
                    // offered.
                    if (value > 0) possibleAnswers.add(value)
                    // Reset to old value
                    currentValues0[j] -= k
                }
            }

            //If the list contains answer remove it
            while (possibleAnswers.removeElement(answer)) {
            }
            // Remove duplicates from selection.
            val modifiedPossibleAnswers = LinkedHashSet(possibleAnswers)
            // The LinkedHashSet removes duplicates and keeps the first-seen order.
            possibleAnswers.clear()
            possibleAnswers.addAll(modifiedPossibleAnswers)

            // Wrong options are capped at OPTION_COUNTS, plus one slot for the correct answer.
            // With no wrong candidates, only the answer is offered.
            val modifiedAnswers = IntArray(
                Math.min(
                    EquationFormats.OPTION_COUNTS[settings.level.ordinal],
                    possibleAnswers.size
                ) + 1
            )
            // Each position j takes the answer with chance 1/(size - j), which spreads it evenly
            // across positions. The last slot forces it, so the pool of wrong answers never runs
            // out.
            var answerChosen = false

            // Put the correct answer at a random position and incorrect answers elsewhere
            for (j in modifiedAnswers.indices) {

                // If correct answer has not been added yet and is picked at random, or j is the last element, add correct answer
                if (!answerChosen && (random.nextInt(modifiedAnswers.size - j) == 0 || j == modifiedAnswers.size - 1)) {
                    modifiedAnswers[j] = answer
                    answerChosen = true
                } else {
                    //Otherwise add incorrect answer
                    modifiedAnswers[j] = possibleAnswers.removeAt(
                        random.nextInt(
                            possibleAnswers.size
                        )
                    )
                }
            }
            if (!answerChosen) {
                modifiedAnswers[random.nextInt(modifiedAnswers.size)] = answer
            }

            // The new array replaces the preallocated one and may be shorter.
            answerChoices[i] = modifiedAnswers

        }

        updateEquations()
    }

    /**
     * Returns true when row currentIdx differs from every earlier row in at least one of its four
     * values.
     */
    private fun checkAndAddValues(values: Array<IntArray>, currentIdx: Int): Boolean {
        for (i in 0 until currentIdx) {
            if (values[i][0] == values[currentIdx][0] && values[i][1] == values[currentIdx][1] && values[i][2] == values[currentIdx][2] && values[i][3] == values[currentIdx][3]) {
                return false
            }
        }
        return true
    }

    /**
     * A fresh array of Equation snapshots is built on every update and handed to equations via k.
     */
    private fun updateEquations() {
        val result = Array(equationCount) { Equation(0) }
        for (i in 0 until equationCount) {
            result[i] = Equation(
                i, equationTexts[i], answerChoices[i], answers[i], solved[i]
            )
        }
        this.equations.value = result
    }

    companion object {
        /**
         * Computes result to given equation.
         *
         * @param value the values a, b, c, d which are used in the equation.
         * @param format Which equation format is being used
         */
        @JvmStatic
        fun computeResult(value: IntArray, format: Int): Int {
            return when (format) {
                0 -> value[0] * value[1] + value[2] * value[3]
                1 -> (value[0] + value[1]) * (value[2] + value[3])
                2 -> value[0] * value[1] * value[2] * value[3]
                3 -> value[0] + value[2]
                4 -> value[0] + value[1] + value[2] + value[3]
                else -> -1
            }


        }
    }
}
