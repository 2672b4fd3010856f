/*
 * Square grid button for the memory task, drawn with a black glow shadow and large text.
 */
package ui.memorytask

import android.graphics.Color
import android.view.ContextThemeWrapper
import ui.widget.SquareButton

class MemoryCellView 
    (context: ContextThemeWrapper): SquareButton(context, null, 0) {

    init {
        setShadowLayer(6.0f, 0.0f, 0.0f, Color.BLACK)
        textSize = 35f
    }
}
