package app.matchtask

import android.view.View

/**
 * Passes a tap on answer button index to the fragment's presenter.
 */
class AnswerClickListener(private val fragment: MatchTaskFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.presenter.markAnswer(index)
    }
}
