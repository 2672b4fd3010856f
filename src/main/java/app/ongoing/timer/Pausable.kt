/*
 * Pause and resume contract that VolumeAnimator implements.
 */
package app.ongoing.timer

interface Pausable {
    fun pause()
    fun resume()
}
