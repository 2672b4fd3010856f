package com.belmenix.icantwakeup.ui.bottomappbar

import android.content.Context
import android.util.AttributeSet
import app.bottombar.BottomBarFactory
import com.google.android.material.bottomappbar.BottomAppBar

class HidingAppBar(
    context: Context, attrs: AttributeSet?
) : BottomAppBar(context, attrs) {

    var lockHiding = false

    private val compatBehavior by lazy(BottomBarFactory(this))
    /**
     * One lazily created behavior backs getBehavior and both hide and show helpers.
     */
    override fun getBehavior() = compatBehavior

    fun hideAppBar() = compatBehavior.slideDown(this)

    fun showAppBar() = compatBehavior.slideUp(this)

    inner class CompatBehavior : BottomAppBar.Behavior() {
        override fun slideUp(bar: BottomAppBar) {
            // While lockHiding is true, the call is dropped instead of reaching the base behavior.
            if (!lockHiding) super.slideUp(bar)
        }
    }
}
