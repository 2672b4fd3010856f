/*
 * A RelativeLayout that runs a ripple animation of circle views, taking colors, duration and
 * ripple count from XML attributes. start and stop show or hide every ripple and start or end the
 * shared animatorSet, and running makes repeated calls do nothing. Both methods throw unless
 * initialized is true, and they expect ripples and animatorSet to be set.
 */
package com.belmenix.icantwakeup.util.view

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.velvatro.alarmclock.R

class RippleView(context: Context, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet, 0) {

    var initialized = false
    private var running = false

    var duration = 3000
    var rippleCount = 3
    var startColor = 0
    var endColor = 0

    lateinit var ripples: ArrayList<Ripple>
    lateinit var animatorSet: AnimatorSet

    init {
        if (attributeSet != null) {
            val array = context.obtainStyledAttributes(attributeSet, R.styleable.RippleView)
            startColor = array.getColor(0, 0)
            endColor = array.getColor(1, 0)
            // Styleable indexes are 0 start color, 1 end color, 2 ripple count and 3 duration.
            // Missing attributes keep 0, 3000 and 3.
            duration = array.getInt(3, 3000)
            rippleCount = array.getInt(2, 3)
            array.recycle()
        }
    }

    fun start() {
        if (!initialized) {
            throw UnsupportedOperationException("RippleView not initialized")
        }
        if (!running) {
            ripples.forEach { it.visibility = View.VISIBLE }
            animatorSet.start()
            running = true
        }
    }

    fun stop() {
        if (!initialized) {
            throw UnsupportedOperationException("RippleView not initialized")
        }
        if (running) {
            ripples.forEach { it.visibility = View.INVISIBLE }
            animatorSet.end()
            running = false
        }
    }

    inner class Ripple(context: Context) : View(context, null, 0) {
        var paint: Paint? = null

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (paint != null) {
                // The radius is half the shorter side, so the circle fits the view. For a 200 by
                // 100 view the radius is 50, centred at 100, 50.
                val radius = if (width > height) height / 2 else width / 2
                canvas.drawCircle(width / 2f, height / 2f, radius.toFloat(), paint!!)
            }
        }
    }
}
