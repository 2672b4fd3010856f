package app.theme

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import app.ui.util.resolveColorAttribute

/**
 * Colour that the context's theme gives to [attr].
 */
@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int): Int = resolveColorAttribute(attr)
