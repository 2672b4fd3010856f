package app.ui.view

import android.widget.SeekBar

class OffsetSeekBarListener(
    val offset: Int,
    val seekBar: SeekBar,
    val onValueChanged: (value: Int) -> Unit,
) : SeekBar.OnSeekBarChangeListener {

    /**
     * Reports the user's changes shifted by offset (a value shown from code, see setOffsetProgress, is not
     * reported back). For example, offset 1 with progress 0..59 reports 1..60.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) onValueChanged(progress + offset)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
