package app.task.math

/**
 * Handles the result of the math answer dialog popup.
 */
class AnswerSubmitHandler(private val outer: MathTaskFragment, private val equation: Equation) :
    (Int) -> Unit {
    /**
     * The answer is recorded before onDoneAction runs. onDoneAction may be null.
     */
    override fun invoke(answer: Int) {
        outer.viewModel.submitAnswer(equation, answer)
        outer.onDoneAction?.invoke()
    }
}
