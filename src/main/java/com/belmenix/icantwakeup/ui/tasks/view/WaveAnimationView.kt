/*
 * Draws a drawable clipped to a wave-edged shape and scrolls the wave along that edge without
 * stopping. onSizeChanged turns the attribute defaults and fractions into pixel sizes, builds the
 * base path through WavePaths and loads the drawable at the view's size. Each onDraw copies that
 * path, shifts it by a time-based amount within one wavelength, draws, and schedules the next
 * frame.
 */
package com.belmenix.icantwakeup.ui.tasks.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.velvatro.alarmclock.R

class WaveAnimationView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var fillDrawable: Drawable? = null
    private val clipPath = Path()
    private var wavePath: Path? = null

    private var defaultWidth = 0f
    private var defaultHeight = 0f
    private var defaultOffset = 0f
    private var speed = 0f
    private var drawableResId = 0
    /**
     * Length in pixels of one full wave cycle, which is also how far the wave moves in one
     * animation period.
     */
    private var scrollDistance = 0f

    /**
     * Fractions default to -1, which onSizeChanged treats as unset and replaces with the matching
     * pixel default.
     */
    private var widthFraction = 0f
    private var heightFraction = 0f
    private var offsetFraction = 0f
    private var orientation = VERTICAL

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.WaveAnimationView,
            0,
            0
        ).apply {
            // Attributes are read by styleable index. Dimensions fall back to 100 pixels and speed
            // to 1.
            defaultWidth = getDimension(2, 100f)
            defaultHeight = getDimension(4, 100f)
            defaultOffset = getDimension(7, 100f)
            speed = getFloat(6, 1.0f)
            drawableResId = getResourceId(
                0,
                0
            )

            // With base and pbase both 1 the fraction comes back unscaled, so 50% yields 0.5.
            widthFraction = getFraction(
                3,
                1,
                1,
                -1f
            )
            heightFraction = getFraction(
                5,
                1,
                1,
                -1f
            )
            offsetFraction = getFraction(
                8,
                1,
                1,
                -1f
            )
            orientation = getInt(1, 0)
        }.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        fillDrawable?.let {
            if (!isInEditMode) {
                // Copying the base path every frame keeps the offsets from adding up. wavePath is
                // non-null here because onSizeChanged sets it before fillDrawable.
                clipPath.set(wavePath!!)

                // Speed is wave cycles per second: speed 2 gives a 500 ms period.
                val duration = (1000f / speed).toLong()
                // The shift runs from 0 to minus one wavelength. At speed 1, 250 ms into the
                // period with scrollDistance 200, it is -0.25 * 200 = -50. Paths span twice the
                // view length, so the shifted wave still covers the view.
                val offset = -(System.currentTimeMillis() % duration ).toFloat() / duration * scrollDistance
                when (orientation) {
                    VERTICAL, VERTICAL_REVERSED -> clipPath.offset(0f, offset)
                    else -> clipPath.offset(offset, 0f)
                }

                canvas.save()

                // draw filled portion
                canvas.clipPath(clipPath)
                it.draw(canvas)
                canvas.restore()
            } else {
                Paint().apply {
                    color = Color.RED
                }

                canvas.save()
                // In the layout editor the path is drawn unshifted and no further redraw is
                // scheduled.
                canvas.clipPath(wavePath!!)
                it.draw(canvas)
                canvas.restore()
            }
        }

        if (!isInEditMode) {
            invalidate() // redraw continuously to keep the wave moving
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        when {
            // Every orientation other than the two vertical values lands here. The wave then runs
            // along x, and its height and offset scale with the view height.
            orientation != VERTICAL && orientation != VERTICAL_REVERSED -> {
                scrollDistance = if (widthFraction < 0) defaultWidth else widthFraction * w
                val height = if (heightFraction < 0) defaultHeight else heightFraction * h
                val offset = if (offsetFraction < 0) defaultOffset else offsetFraction * h
                wavePath =
                    if (orientation == HORIZONTAL) {
                        // HORIZONTAL fills from the top edge, with the wave swinging between y =
                        // height and y = height + offset, for example 100 and 120.
                        WavePaths.buildHorizontalWavePath(scrollDistance, height + offset, height, w * 2, 0)
                    } else {
                        // Any other horizontal value mirrors that to the bottom edge, measuring
                        // height and offset up from h.
                        WavePaths.buildHorizontalWavePath(scrollDistance, h - height - offset, h - height, w * 2, h)
                    }
            }
            else -> {
                scrollDistance = if (widthFraction < 0) defaultWidth else widthFraction * h
                val height = if (heightFraction < 0) defaultHeight else heightFraction * w
                val offset = if (offsetFraction < 0) defaultOffset else offsetFraction * w
                wavePath =
                    if (orientation == VERTICAL) {
                        // VERTICAL fills from the left edge, between x = height and height +
                        // offset; the reversed form is anchored at the right edge w.
                        WavePaths.buildVerticalWavePath(scrollDistance, height, height + offset, h * 2, 0)
                    } else {
                        WavePaths.buildVerticalWavePath(scrollDistance, w - height - offset, w - height, h * 2, w)
                    }
            }
        }

        // Loaded here so its bounds match the new size. With no resource id, onDraw draws nothing
        // but still keeps invalidating.
        fillDrawable = if (drawableResId != 0) {
            ResourcesCompat.getDrawable(
                resources,
                drawableResId,
                context.theme
            )
        } else {
            null
        }
        fillDrawable?.setBounds(0, 0, w, h)
    }

    object WavePaths {

        /**
         * Each loop pass adds one wavelength as two cubic halves, with control points a quarter
         * wavelength in. The loop stops at the first multiple of xOffset at or past fillEnd, then
         * the path returns to the start edge and closes.
         */
        fun buildVerticalWavePath(
            xOffset: Float,
            xStart: Float,
            xEnd: Float,
            fillEnd: Int,
            start: Int
        ): Path =
            Path().apply {
                // A non-positive wavelength gives an empty path; otherwise i would never advance
                // and the loop would not end.
                if (xOffset <= 0) return this

                moveTo(start.toFloat(), 0f)
                val offset = xOffset / 2
                val control = xOffset / 4

                var i = 0f
                lineTo(xStart, i)
                while (i < fillEnd) {
                    cubicTo(xStart, i + control, xEnd, i + control, xEnd, (i + offset))
                    cubicTo(xEnd, i + offset + control, xStart, i + offset + control, xStart, i + xOffset)
                    i += xOffset
                }
                lineTo(start.toFloat(), i)
                close()
            }

        fun buildHorizontalWavePath(
            xOffset: Float,
            yStart: Float,
            yEnd: Float,
            fillEnd: Int,
            start: Int
        ): Path =
            Path().apply {
                if (xOffset <= 0) return this

                moveTo(0f, start.toFloat())
                val offset = xOffset / 2
                val control = xOffset / 4

                var i = 0f
                lineTo(0f, yEnd)
                while (i < fillEnd) {
                    cubicTo(i + control, yEnd, i + control, yStart, i + offset, yStart)
                    cubicTo(i + offset + control, yStart, i + offset + control, yEnd, i + xOffset, yEnd)
                    i += xOffset
                }
                lineTo(i, start.toFloat())
                close()
            }
    }

    private companion object {
        const val VERTICAL = 0
        const val VERTICAL_REVERSED = 1
        const val HORIZONTAL = 3
    }
}
