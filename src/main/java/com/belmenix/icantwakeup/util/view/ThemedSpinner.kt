/*
 * A Spinner that reads a style resource from its own XML attribute and, when one is set, applies
 * it to the context's theme.
 */
package com.belmenix.icantwakeup.util.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner
import com.velvatro.alarmclock.R
import androidx.core.content.res.use

class ThemedSpinner(context: Context, attrSet: AttributeSet) : Spinner(context, attrSet) {

    init {
        context.theme.apply {
            obtainStyledAttributes(attrSet, R.styleable.ThemedSpinner, 0, 0)
                .use { it.getResourceId(0, 0) }
                .takeIf { it != 0 }
                ?.let {
                    // With force set to true, the style's values overwrite attributes the theme
                    // already defines.
                    applyStyle(it, true)
                }
        }
    }
}
