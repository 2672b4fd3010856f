/*
 * Assembles the ringtone playback config from the application context, a MediaPlayer provider
 * function and the untagged LoudRingtoneProvider. Unlike the object providers, this is a class
 * that holds the Application given at construction, so the context does not come from DI. The
 * MediaPlayer dependency is passed on as a function rather than as a resolved instance, so no
 * player is created while the config is built. The LoudRingtoneProvider is resolved once per
 * invoke through RingtoneResourcesToken's superType.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.app.Application
import android.media.MediaPlayer
import app.ringtone.LoudRingtoneProvider
import app.ringtone.RingtonePlaybackConfig
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal class RingtonePlayerProvider(
    private val application: Application,
) : (NoArgBindingDI<Any>) -> RingtonePlaybackConfig {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): RingtonePlaybackConfig {
        val context = application.applicationContext
        val mediaPlayerToken = typeToken(MediaPlayerToken().superType) as JVMTypeToken<MediaPlayer>
        // A new MediaPlayer is obtained from the provider on each call
        val mediaPlayerProvider =
            builder.directDI.Provider(GenericJVMTypeTokenDelegate(mediaPlayerToken, MediaPlayer::class.java))
        val loudRingtoneToken = typeToken(RingtoneResourcesToken().superType) as JVMTypeToken<LoudRingtoneProvider>
        val loudRingtoneProvider =
            builder.directDI.Instance(GenericJVMTypeTokenDelegate(loudRingtoneToken, LoudRingtoneProvider::class.java), null)
        val props = RingtonePlaybackConfig(
            context = context,
            mediaPlayerProvider = mediaPlayerProvider,
            loudRingtoneProvider = loudRingtoneProvider
        )
        return props
    }
}
