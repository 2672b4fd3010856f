package app.ui.view

import android.widget.SeekBar

class OffsetSeekBarListener(
    val offset: Int,
    val seekBar: SeekBar,
    val onValueChanged: (value: Int) -> Unit,
) : SeekBar.OnSeekBarChangeListener {

    /**
     * Reports progress shifted by offset, whether the change came from the user or from code. For
     * example, offset 1 with progress 0..59 reports 1..60.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        onValueChanged(progress + offset)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
