/*
 * Turns the share prompt off for good: it persists the disabled flag, then updates the in-memory
 * state.
 */
package app.prompt

import androidx.core.content.edit

class DisableSharePromptAction(private val prompt: SharePromptState) : () -> Unit {
    override fun invoke() {
        prompt.sharedPreferences.edit {
            putBoolean("si_disabled", true)
        }
        prompt.disabled = true
    }
}
