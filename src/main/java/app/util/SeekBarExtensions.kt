package app.util

import android.widget.SeekBar

/**
 * Shows value on a bar whose progress starts at min (the counterpart of app.ui.view.OffsetSeekBarListener,
 * which reports progress + min).
 */
fun SeekBar.setOffsetProgress(value: Int, min: Int, max: Int) {
    this.max = max - min
    progress = value - min
}
