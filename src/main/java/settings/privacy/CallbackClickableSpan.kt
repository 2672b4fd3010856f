/*
 * Clickable text span that runs the given callback when it is tapped.
 */
package settings.privacy

import android.text.style.ClickableSpan
import android.view.View

internal class CallbackClickableSpan(private val action: () -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) { action() }

}
