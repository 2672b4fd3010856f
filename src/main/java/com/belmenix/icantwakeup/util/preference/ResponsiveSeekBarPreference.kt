/*
 * Shows a seek bar preference's value in a label that follows the bar while it is dragged, and
 * commits the value only when the drag ends. During a drag the listener only rewrites the label.
 * On release it calls setValue, which asks the change listener, clamps to min..max and persists,
 * then syncs the label and the bar. currentProgress is the cached value all these paths share. The
 * label and bar references stay null until onBindViewHolder runs, so earlier updates change only
 * the stored value.
 */
package com.belmenix.icantwakeup.util.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SeekBarPreference
import com.velvatro.alarmclock.R

open class ResponsiveSeekBarPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.seekBarPreferenceStyle,
    defStyleRes: Int = 0
) : SeekBarPreference(context, attrs, defStyleAttr, defStyleRes) {
    private var valueTextView: TextView? = null
    private var seekBar: SeekBar? = null
    /**
     * Read from storage once at construction; after that only setValue changes it.
     */
    var currentProgress = getPersistedInt(value)
        private set
    private val seekBarListener = SeekBarChangeListener()

    override fun setValue(seekProgress: Int) {
        if (seekProgress != currentProgress) {
            // When the change listener returns false, the else branch puts the label and the bar
            // back on the stored value.
            if (callChangeListener(seekProgress)) {
                val constrainedProgress = seekProgress.coerceIn(min, max)

                if (constrainedProgress != currentProgress) {
                    currentProgress = constrainedProgress
                    persistInt(constrainedProgress)
                }

                updateValueText(constrainedProgress)
                seekBar?.run {
                    val progress: Int = seekProgress - min
                    if (this.progress != progress) this.progress = progress
                }
            } else updateValueText(currentProgress).also {
                seekBar?.run {
                    val progress: Int = currentProgress - min
                    if (this.progress != progress) this.progress = progress
                }
            }
        }
    }

    open fun getOnSeekBarChangeListener(): SeekBar.OnSeekBarChangeListener = seekBarListener

    open fun formatValue(value: Int): String = value.toString()

    fun updateValueText(value: Int) {
        valueTextView?.text = formatValue(value)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        valueTextView = holder.findViewById(R.id.seekbar_value) as TextView
        seekBar = holder.findViewById(R.id.seekbar) as SeekBar

        seekBar?.setOnSeekBarChangeListener(getOnSeekBarChangeListener())

        updateValueText(currentProgress)

        // The bar counts from zero, so with min 5 a stored 15 becomes bar progress 10.
        val progress: Int = currentProgress - min
        if (seekBar?.progress != progress) seekBar?.progress = progress
    }

    inner class SeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(
            seekBar: SeekBar,
            progress: Int,
            fromUser: Boolean
        ) = if (fromUser) updateValueText(progress + min) else Unit

        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

        /**
         * Turns the bar position back into a value, so progress 10 with min 5 commits 15.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) =
            setValue(seekBar.progress + min)
    }
}
