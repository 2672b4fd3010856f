/*
 * Lowers the music stream to 30% of its maximum before an ad and records the previous level in
 * InterstitialAds for RestoreVolumeAction.
 */
package ads

import android.app.Activity
import android.content.Context
import android.media.AudioManager

class MuteVolumeAction(private val activity: Activity) : () -> Unit
{
   private val muteEnabled = true

   override fun invoke()
   {
      if (muteEnabled)
      {
         val audioManager =
            activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

         val stream = AudioManager.STREAM_MUSIC
         val currentVolume = audioManager.getStreamVolume(stream)
         // Example: a maximum of 15 gives 4 (4.5 truncated); a current volume of 10 is saved and
         // lowered to 4, while a current 3 is left alone.
         val reducedVolume = (audioManager.getStreamMaxVolume(stream) * 0.3f).toInt()
         // only turn the volume down, never up
         if (currentVolume > reducedVolume)
         {
            InterstitialAds.savedVolume = currentVolume
            // Flag 0 changes the volume without showing the volume UI or playing a sound.
            audioManager.setStreamVolume(stream, reducedVolume, 0)

            InterstitialAds.volumeMuted = true
         }
      }
   }
}
