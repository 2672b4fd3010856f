/*
 * Callback with the same effect as AskLaterAction: it records now as the ask-later time.
 */
package app.prompt

class AskLaterConfirmAction(private val prompt: SharePromptState) : () -> Unit {
    override fun invoke() {
        SharePromptState.recordAskLater(prompt)
    }
}
