/*
 * Subclasses provide fixLinkRes, and the confirmation text embeds that string as an HTML anchor
 * that serves as both its text and its target, then is parsed into styled text.
 */
package app.torlera

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.text.Html

abstract class LinkedStartProblem(
	protected val context: Context,
	preferences: SharedPreferences,
	canAutoFix: Boolean
) : StartProblem(context, preferences, canAutoFix) {

	abstract val fixLinkRes: Int

	override val fixConfirmationText: CharSequence
		get() {
			val link = context.getString(fixLinkRes)

			return context.getString(fixConfirmationTextRes, String.format("<a href=\"%s\">" + link + "</a>", link)).let {
				// Older platforms lack the mode parameter.
				if (SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
				else Html.fromHtml(it)
			}
		}
}
