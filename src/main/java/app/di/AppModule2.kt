package app.di

import android.media.MediaPlayer
import app.alarm.storage.WrappedRepository
import app.alarm.storage.WrappingStorageRepository
import app.jsonstorage.ValueStorage
import app.prefs.storage.SharedPreferencesStringStorage
import app.ringtone.LoudRingtoneProvider
import app.ringtone.PlaylistRingtoneProvider
import app.ringtone.RingtonePlaybackConfig
import app.ringtone.RingtoneProvider
import app.ringtone.SystemRingtoneProvider
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import ringtone.DocumentFileRingtoneProvider
import ringtone.RingtoneSetStorage
import ringtone2.RingtoneSource

/**
 * Returns a builder lambda, so every binding below shares the captured app instance.
 */
internal fun appModule(app: App): DI.Builder.() -> Unit = {
    bind<ValueStorage<String>>(tag = "ringtone_files") with singleton {
        SharedPreferencesStringStorage(instance())
    }
    bind<ValueStorage<Set<Alarm>>>() with singleton {
        RingtoneSetStorage(app)
    }
    bind<WrappedRepository>() with singleton {
        WrappingStorageRepository(instance())
    }
    bind<DocumentFileRingtoneProvider>() with singleton {
        DocumentFileRingtoneProvider(instance())
    }
    bind<LoudRingtoneProvider>() with singleton {
        LoudRingtoneProvider(app)
    }

    bind<MediaPlayer>() with provider { MediaPlayer() }

    // the loud noise and file sources hand out the singletons bound above
    bind<RingtoneProvider>(tag = RingtoneSource.LOUD_NOISE) with singleton(creator = DefaultStoreProvider)
    bind<RingtoneProvider>(tag = RingtoneSource.SYSTEM) with singleton {
        SystemRingtoneProvider(app)
    }
    bind<RingtoneProvider>(tag = RingtoneSource.PLAYLIST) with singleton {
        PlaylistRingtoneProvider(app)
    }
    bind<RingtoneProvider>(tag = RingtoneSource.FILE) with singleton {
        instance<DocumentFileRingtoneProvider>()
    }
    bind<RingtonePlaybackConfig>() with singleton {
        RingtonePlaybackConfig(app)
    }
}
