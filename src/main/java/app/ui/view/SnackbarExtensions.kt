package app.ui.view

import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Switches to the main dispatcher before calling show(), so callers may suspend from any dispatcher.
 */
suspend fun Snackbar.safeShow() = withContext(Dispatchers.Main) {
    show()
}

/**
 * The app's common snackbar styling. Its details are not in the tree, so the snackbar keeps the
 * theme's look.
 */
fun styleSnackbar(snackbar: Snackbar) {
}
