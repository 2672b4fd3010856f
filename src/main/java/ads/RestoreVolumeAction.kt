/*
 * Undoes MuteVolumeAction after an ad and then calls onDone, whether or not a mute took place.
 */
package ads

import android.app.Activity
import android.content.Context
import android.media.AudioManager

class RestoreVolumeAction(private val activity: Activity, private val onDone: () -> Unit): () -> Unit
{
   override fun invoke()
   {
      if (InterstitialAds.volumeMuted)
      {
         val audioManager =
            activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

         val stream = AudioManager.STREAM_MUSIC
         // Restores only if the level still equals the reduced value, so a volume the user changed
         // during the ad is kept.
         if (audioManager.getStreamVolume(stream) ==
            (audioManager.getStreamMaxVolume(stream) * 0.3f).toInt())
         {
            audioManager.setStreamVolume(stream, InterstitialAds.savedVolume, 0)
         }

         // Cleared even when nothing was restored, so a later call cannot apply a stale
         // savedVolume.
         InterstitialAds.volumeMuted = false
      }

      onDone()
   }
}
