/*
 * Interface for an object that exposes a single AppCompat Toolbar.
 */
package app.ui.toolbar

import androidx.appcompat.widget.Toolbar

interface ToolbarProvider {
    val toolbar: Toolbar
}
