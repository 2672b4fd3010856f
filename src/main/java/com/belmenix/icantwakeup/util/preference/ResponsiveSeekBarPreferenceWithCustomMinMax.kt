/*
 * Extends the responsive seek bar preference with optional text labels, read from XML attributes
 * at construction, that replace the number at the minimum and the maximum. It also reshapes the
 * bound row so the value label and the bar share its width by layout weight.
 */
package com.belmenix.icantwakeup.util.preference

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.preference.PreferenceViewHolder
import com.velvatro.alarmclock.R

class ResponsiveSeekBarPreferenceWithCustomMinMax @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.seekBarPreferenceStyle,
    defStyleRes: Int = 0
) : ResponsiveSeekBarPreference(context, attrs, defStyleAttr, defStyleRes) {

    private var minLabel: String? = null
    private var maxLabel: String? = null

    override fun formatValue(value: Int): String {
        // The labels are mutable properties and cannot be smart-cast, so the when yields a
        // nullable string and the elvis supplies the plain number.
        return when {
            minLabel != null && value == min -> minLabel
            maxLabel != null && value == max -> maxLabel
            else -> value.toString()
        } ?: value.toString()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.findViewById(R.id.seekbar_value).layoutParams = LinearLayout.LayoutParams(
            MATCH_PARENT, WRAP_CONTENT, 3.5f
        )
        holder.findViewById(R.id.seekbar).run {
            val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1f)
            // The original right padding is cached in the view's tag, so a recycled view that is
            // bound again is halved from that cached value instead of halving an already halved
            // padding.
            val basePaddingRight = getTag(R.id.seekbar) as? Int
                ?: paddingRight.also { setTag(R.id.seekbar, it) }
            setPadding(paddingLeft, paddingTop, basePaddingRight / 2, paddingBottom)
            layoutParams = params
        }
    }

    init {
        context.obtainStyledAttributes(
            attrs, R.styleable.ResponsiveSeekBarPreferenceWithCustomMinMax, 0, 0
        ).run {
            // Index 1 holds the label shown at the minimum, index 0 the one shown at the maximum
            minLabel = getString(1)
            maxLabel = getString(0)
            recycle()
        }
    }
}
