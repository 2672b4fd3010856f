/*
 * Text span that applies a given typeface when text is both drawn and measured.
 */
package app.ui.view

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TypefaceSpan(val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(ds: TextPaint) {
        // Keeps the paint's current style, such as bold, on the new typeface. A paint with no
        // typeface uses style 0, which is normal.
        ds.typeface = Typeface.create(typeface, ds.typeface?.style ?: 0)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.typeface = Typeface.create(typeface, textPaint.typeface?.style ?: 0)
    }
}
