package app.ui.view

import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Switches to the main dispatcher before calling i(), so callers may suspend from any dispatcher.
 */
suspend fun Snackbar.safeShow() = withContext(Dispatchers.Main) {
    i()
}
