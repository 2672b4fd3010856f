package app.theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * Colour that the context's theme gives to [attr].
 */
@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int): Int {
	val typedValue = TypedValue()
	theme.resolveAttribute(attr, typedValue, true)
	return typedValue.data
}
