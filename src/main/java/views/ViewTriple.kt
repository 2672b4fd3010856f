package views

import android.view.View

/**
 * A root view with its two bound children (fragment_barcode_pick: toolbar and list).
 */
class ViewTriple(
    val root: View,
    val firstChild: View,
    val secondChild: View
)
