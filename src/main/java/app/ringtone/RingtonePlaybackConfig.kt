/*
 * Bundles the context, player factory and loud ringtones used for backup playback.
 */
package app.ringtone

import android.content.Context
import android.media.MediaPlayer

class RingtonePlaybackConfig(
    val context: Context,
    val mediaPlayerProvider: () -> MediaPlayer,
    val loudRingtoneProvider: LoudRingtoneProvider
)
