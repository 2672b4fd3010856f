/*
 * Declares a hook that receives key events and returns a Boolean result.
 */
package app.alarm.ui

import android.view.KeyEvent

interface KeyHandler {
    fun onKeyEvent(event: KeyEvent): Boolean
}
