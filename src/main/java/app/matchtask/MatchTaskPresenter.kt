/*
 * Contract between the match task screen and its logic: setup, question flow, answer marking,
 * progress and errors.
 */
package app.matchtask

import android.content.Context

import app.events2.SingleLiveEvent

interface MatchTaskPresenter {

    fun initialize(context: Context)

    fun nextQuestion()

    fun checkAnswers()

    fun attachView(view: MatchTaskView)

    fun getResults(): SingleLiveEvent<Void>

    fun getPairCount(): Int

    fun markAnswer(index: Int)

    fun getMaxProgress(): Int

    fun release()

    fun getErrors(): ArrayList<MatchTaskError>

    /**
     * Load problems reported through getErrors; the screen turns each into a dialog message.
     */
    enum class MatchTaskError {
        CANT_LOAD_CUSTOM_FILE,
        CANT_USE_PAIRS_IN_APPS_LANGUAGE,
        SOME_SETS_TOO_SMALL
    }

    object MatchTaskSetSizes {

        val setSizesA = intArrayOf(3, 5, 7)
        val setSizesB = intArrayOf(3, 6, 9)
    }

    companion object {

        const val x: Int = 0
    }
}
