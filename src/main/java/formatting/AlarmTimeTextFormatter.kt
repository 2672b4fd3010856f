package formatting

import android.view.View

/**
 * View position helper of the alarm editor's section scrolling (app.alarm.edit.ScrollSyncListener).
 */
object AlarmTimeTextFormatter {

    /**
     * Y coordinate of the view's bottom edge on the screen, in pixels.
     */
    @JvmStatic
    fun getScreenBottom(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1] + view.height
    }
}
