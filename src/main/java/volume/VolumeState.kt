package volume

/**
 * The volume (in the stream's own steps) that one audio stream is held at while an alarm plays.
 */
data class VolumeState(val stream: Int, val volume: Int)
