/*
 * Contract the math fragment relies on: reset state, submit answers, and observe equations and
 * completion events.
 */
package app.task.math

import androidx.lifecycle.MutableLiveData

interface MathTaskViewModel {
    fun reset()
    fun submitAnswer(equation: Equation, index: Int)
    fun getEquations(): MutableLiveData<Array<Equation>>
    fun getFeedbackEvents(): MutableLiveData<Unit>
}
