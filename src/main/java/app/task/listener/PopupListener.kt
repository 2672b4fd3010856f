package app.task.listener

/**
 * Told when a task popup leaves the window or its window focus changes.
 */
interface PopupListener {
    fun onDetached()
    fun onFocusChanged(hasFocus: Boolean)
}
