/*
 * Callbacks the presenter uses to update the screen, addressing answer buttons by index.
 */
package app.matchtask

import java.util.Vector

interface MatchTaskView {

    fun setButton(button: ButtonModel)

    fun enableButtons()

    fun disableButtons()

    fun setProgress(progress: Int)

    fun finish()

    fun clearHighlights(indexVector: Vector<Int>)

    fun setQuestion(question: String?)

    fun highlightButtons(indexVector: Vector<Int>)
}
