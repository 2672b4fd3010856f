/*
 * Clickable text span that opens a PrivacyPolicyDialog on tap, skipped when the fragment has no
 * context.
 */
package app.onboarding

import android.text.style.ClickableSpan
import android.view.View
import legal.PrivacyPolicyDialog

class DialogLinkSpan(private val fragment: EulaOnboardingFragment) : ClickableSpan() {

    override fun onClick(v: View) {
        fragment.context?.let { PrivacyPolicyDialog(it).dialog.show() }
    }
}
