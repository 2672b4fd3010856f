/*
 * Plain TextView built from a themed context, with no attributes or style.
 */
package ui.widget

import android.view.ContextThemeWrapper
import android.widget.TextView

class SampleText(context: ContextThemeWrapper) : TextView(context, null, 0)
