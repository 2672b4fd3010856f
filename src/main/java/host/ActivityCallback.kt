package host

import app.task.listener.PopupListener

/**
 * Implemented by an activity hosting task fragments: told about their popups and permission requests.
 */
interface ActivityCallback : PopupListener {
    fun onPermissionRequested()
}
