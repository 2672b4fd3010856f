package com.belmenix.icantwakeup.ui.bottomappbar

import android.content.Context
import android.util.AttributeSet
import app.bottombar.BottomBarFactory
import com.google.android.material.bottomappbar.BottomAppBar

class HidingAppBar(
    context: Context, attrs: AttributeSet?
) : BottomAppBar(context, attrs) {

    var lockHiding = false

    private lateinit var compatBehavior: CompatBehavior
    /**
     * One lazily created behavior backs getBehavior and both hide and show helpers. It is created
     * on first use, which is BottomAppBar's own constructor, before this class's fields are set.
     */
    override fun getBehavior(): CompatBehavior {
        if (!::compatBehavior.isInitialized) compatBehavior = BottomBarFactory(this)()
        return compatBehavior
    }

    fun hideAppBar() = behavior.slideDown(this)

    fun showAppBar() = behavior.slideUp(this)

    inner class CompatBehavior : BottomAppBar.Behavior() {
        override fun slideUp(bar: BottomAppBar) {
            // While lockHiding is true, the call is dropped instead of reaching the base behavior.
            if (!lockHiding) super.slideUp(bar)
        }
    }
}
