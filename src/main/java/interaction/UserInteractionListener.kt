package interaction

/**
 * Told when the user starts or ends interacting with a screen; resetUserInteraction clears the
 * recorded interaction.
 */
interface UserInteractionListener {
    fun onUserInteractionChanged(interactionStarted: Boolean)
    fun resetUserInteraction()
}
