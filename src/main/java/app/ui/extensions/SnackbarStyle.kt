package app.ui.extensions

import app.ui.view.styleSnackbar
import com.google.android.material.snackbar.Snackbar

/**
 * Applies the app's snackbar style and returns the snackbar for chaining.
 */
fun Snackbar.applyStyle(): Snackbar = apply { styleSnackbar(this) }
