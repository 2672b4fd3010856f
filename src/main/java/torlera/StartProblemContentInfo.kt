/*
 * Holds what a problem section draws. By default it has no fix dialog and is not ignored.
 */
package torlera

internal data class StartProblemContentInfo(
		val title: String,
		val text: CharSequence,
		val iconRes: Int,
		val iconTint: Int,
		val fixDialogInfo: FixDialogInfo? = null,
		val isIgnored: Boolean = false)
