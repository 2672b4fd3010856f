package app.taskcontainer

import android.view.ViewTreeObserver

/**
 * Runs once, before the next-tasks row is first drawn, and then takes itself off again.
 */
internal class NextGamesPreDrawListener(
    private val fragment: BaseTaskContainerFragment
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        fragment.removePreDrawListener()
        return true
    }
}
