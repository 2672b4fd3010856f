/*
 * A brightness seek-bar preference that saves its value as progress + min and shows it with a
 * percent sign. While the user drags, it previews the value on the screen brightness of
 * previewActivity. When the drag ends, it saves the value and returns the window to its own
 * brightness 1.5 seconds later. onBindViewHolder sets layout weights and halves the seek bar's
 * right padding.
 */
package com.belmenix.icantwakeup.ui.settings.brightness

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.util.preference.ResponsiveSeekBarPreference
import androidx.preference.PreferenceViewHolder
import app.color.gamma.BrightnessGamma
import app.logging.core.LoggerHolder

class BrightnessSeekBarPreference @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = R.attr.seekBarPreferenceStyle,
  defStyleRes: Int = 0
) : ResponsiveSeekBarPreference(context, attrs, defStyleAttr, defStyleRes) {

  /**
   * Runs the delayed restore on the main thread so the window attributes are changed on the UI
   * thread.
   */
  val previewHandler = Handler(Looper.getMainLooper())
  private val resetDelayMillis = 1500L
  private val seekBarListener2 = object : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
      if (fromUser) {
        // Progress starts at zero, so with a min of 10, a progress of 40 shows and previews 50%.
        updateValueText(progress + min)

        val newAlarmBrightness = progress + min
        previewActivity?.let {
          val brightness = it.window.attributes
          brightness.screenBrightness = BrightnessGamma.percentToAlpha(newAlarmBrightness)
          // The window only applies the new brightness when the changed attributes are assigned
          // back to it.
          it.window.attributes = brightness
        }
      }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
      // Clears a restore still pending from an earlier release, so it cannot end the preview
      // during a new drag.
      previewHandler.removeCallbacksAndMessages(null)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
      // The value is saved only here, once per drag, not on every progress change.
      setValue(seekBar.progress + min)
      LoggerHolder.logger.debug("app.BrightnessSeekBarP", "saving brightness: $value", null)
      // Restores the window's own brightness once the user stops dragging
      previewHandler.postDelayed({
        previewActivity?.let {
          val brightness = it.window.attributes
          brightness.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
          it.window.attributes = brightness
        }
      }, resetDelayMillis)
    }

  }

  /**
   * While this is null, dragging only updates the text and saves the value, with no preview.
   */
  var previewActivity: Activity? = null

  /**
   * Hands the superclass this listener in place of its own.
   */
  override fun getOnSeekBarChangeListener() = seekBarListener2

  override fun formatValue(value: Int) = "$value%"

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)

    val seekBarValue = holder.findViewById(R.id.seekbar_value)
    // Weights 4 and 1 split the row between the value text and the seek bar.
    seekBarValue.layoutParams = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT,
      4f
    )

    val seekBar = holder.findViewById(R.id.seekbar)
    val seekBarLayoutParams = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT,
      1f
    )
    // The right padding is stored in the view's tag on the first bind, so rebinding a recycled
    // view halves the original value each time (32 becomes 16, never 8) instead of halving again.
    val basePaddingRight = seekBar.getTag(R.id.seekbar) as? Int
      ?: seekBar.paddingRight.also { seekBar.setTag(R.id.seekbar, it) }
    seekBar.setPadding(seekBar.paddingLeft, seekBar.paddingTop, basePaddingRight / 2, seekBar.paddingBottom)
    seekBar.layoutParams = seekBarLayoutParams
  }

}
