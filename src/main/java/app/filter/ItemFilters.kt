/*
 * Treats a callback as known only if it is valid and among four listed items.
 */
package app.filter

import sg.CheckCallback
import ug.ItemKindG
import ug.ItemKindJ
import ug.ItemKindM
import ug.ItemKindP

val knownItems = setOf(
    ItemKindJ.Item,
    ItemKindM.Item,
    ItemKindG.Item,
    ItemKindP.Item
)

fun CheckCallback.isKnownItem(): Boolean =
    isValid() && this in knownItems
