package app.ui.view

import android.text.method.LinkMovementMethod
import android.widget.TextView

/**
 * Lets the link spans of the text receive touches; without it they are drawn but cannot be
 * clicked.
 */
fun TextView.prepareForDisplay() {
    movementMethod = LinkMovementMethod.getInstance()
}
