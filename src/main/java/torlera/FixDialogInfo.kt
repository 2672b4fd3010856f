/*
 * Describes a fix dialog: its message, its FixDialogType, and an optional callback that takes a
 * Context.
 */
package torlera

import android.content.Context

data class FixDialogInfo(
		val text: CharSequence,
		val dialogType: FixDialogType,
		val buttonCallback: ((Context) -> Unit)?)
