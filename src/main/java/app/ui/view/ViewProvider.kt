/*
 * Interface for an object that exposes a single root View.
 */
package app.ui.view

import android.view.View

interface ViewProvider {
    val view: View
}
