package app.ui.view

import com.google.android.material.color.MaterialColors
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Switches to the main dispatcher before calling show(), so callers may suspend from any dispatcher.
 */
suspend fun Snackbar.safeShow() = withContext(Dispatchers.Main) {
    show()
}

/**
 * The app's common snackbar styling: the theme's highlight colour behind its highlight text colour.
 */
fun styleSnackbar(snackbar: Snackbar) {
    snackbar.setBackgroundTint(MaterialColors.getColor(snackbar.view, R.attr.highlightColor))
    snackbar.setTextColor(MaterialColors.getColor(snackbar.view, R.attr.highlightTextColor))
}
