package app.bottombar

import com.belmenix.icantwakeup.ui.bottomappbar.HidingAppBar

/**
 * Creates a new [HidingAppBar.HidingBehavior] of [bar] on each call.
 */
class BottomBarFactory(
    private val bar: HidingAppBar
) : () -> Any {
    /**
     * The result is typed as Any, so a caller casts it to use it as a HidingBehavior.
     */
    override fun invoke(): Any {
        return bar.HidingBehavior()
    }


}
