package app.bottombar

import com.belmenix.icantwakeup.ui.bottomappbar.HidingAppBar

/**
 * Creates a new [HidingAppBar.CompatBehavior] of [bar] on each call.
 */
class BottomBarFactory(
    private val bar: HidingAppBar
) : () -> HidingAppBar.CompatBehavior {
    override fun invoke(): HidingAppBar.CompatBehavior {
        return bar.CompatBehavior()
    }


}
