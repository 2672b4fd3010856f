package app.bottombar

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.belmenix.icantwakeup.ui.bottomappbar.HidingAppBar

/**
 * Interface holding references to [HidingAppBar] and [FloatingActionButton].
 */
interface BottomBarViews {
    /**
     * Implementations supply the bar and button that a BottomBarAttachable binds to.
     */
    fun getHidingAppBar(): HidingAppBar
    fun getFloatingActionButton(): FloatingActionButton
}
