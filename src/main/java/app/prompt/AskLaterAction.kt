/*
 * Callback that stamps the current time as the ask-later date.
 */
package app.prompt

class AskLaterAction(private val prompt: SharePromptState) : () -> Unit {
    override fun invoke() {
        SharePromptState.recordAskLater(prompt)
    }
}
