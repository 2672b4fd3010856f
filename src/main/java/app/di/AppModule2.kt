/*
 * Builds the app's Kodein bindings for ringtone storage, the ringtone providers and the playback
 * config. Each RingtoneSource tag maps to its own RingtoneProvider singleton, and the FILE tag
 * reuses the DocumentFileRingtoneProvider binding instead of building a second object. MediaPlayer
 * is the only binding that is not shared: each request constructs a fresh player.
 */
package app.di

import android.media.MediaPlayer
import androidx.documentfile.provider.DocumentFile
import app.alarm.storage.WrappedRepository
import app.jsonstorage.ValueStorage
import app.ringtone.LoudRingtoneProvider
import app.ringtone.RingtonePlaybackConfig
import app.ringtone.RingtoneProvider
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import ringtone.DocumentFileRingtoneProvider
import ringtone2.RingtoneSource

/**
 * Returns the binding block instead of applying it, so the caller installs it into a DI builder;
 * app is captured for the creators that take it.
 */
internal fun appModule(app: App): DI.Builder.() -> Unit = {
    bind<ValueStorage<String>>(tag = "ringtone_files") with singleton(creator = RingtoneFileStoreProvider)
    bind<ValueStorage<Set<DateAwareEntity<DocumentFile>>?>>() with singleton(creator = RingtoneFilesProvider(app))
    bind<WrappedRepository<DocumentFile, DateAwareEntity<DocumentFile>>>() with singleton(creator = AlarmStoreSingleton)
    bind<DocumentFileRingtoneProvider>() with singleton(creator = DateAwareEntityWrapperProvider)
    bind<LoudRingtoneProvider>() with singleton(creator = ApplicationContextProvider2(app))

    bind<MediaPlayer>() with provider { MediaPlayer() }

    // the loud noise and file sources hand out the singletons bound above
    bind<RingtoneProvider>(tag = RingtoneSource.LOUD_NOISE) with singleton(creator = DefaultStoreProvider)
    bind<RingtoneProvider>(tag = RingtoneSource.SYSTEM) with singleton(creator = AlarmDeviceProvider(app))
    bind<RingtoneProvider>(tag = RingtoneSource.PLAYLIST) with singleton(creator = DeviceStorageProvider(app))
    bind<RingtoneProvider>(tag = RingtoneSource.FILE) with singleton {
        // Resolves the DocumentFileRingtoneProvider singleton, so this tag and that type key yield
        // the same object.
        instance<DocumentFileRingtoneProvider>()
    }
    bind<RingtonePlaybackConfig>() with singleton(creator = RingtonePlayerProvider(app))
}
