package com.belmenix.icantwakeup

import alarm.notification.AlarmActions
import app.alarm.scheduling.AlarmScheduler
import app.di.AlarmModule
import app.di.AppModule
import app.di.apiModule
import app.di.appModule
import app.di.commonModule
import app.legacy.LegacyDataImporter
import app.locale2.LocaleApplication
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.model.directboot.DirectBootState
import com.belmenix.icantwakeup.model.legacydata.reader.LegacyDataReader
import di.appDi
import java.io.File
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.androidXModule
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import persistence.PersistTask

/**
 * The application: builds the DI container that every screen, service and receiver asks with
 * closestDI(), and hands it to the code that reads the global [appDi].
 */
class App : LocaleApplication(), DIAware {

    override val di: DI by DI.lazy {
        import(androidXModule(this@App))
        import(commonModule)
        import(apiModule)
        import(AlarmModule.ALARM_MODULE)
        import(DI.Module("App", init = AppModule(this@App)))
        import(DI.Module("AppRingtones", init = appModule(this@App)))
        // One state for the whole process: OnBootReceiver sets it, scheduling and tasks read it.
        bind<DirectBootState>() with singleton { DirectBootState() }
        bind<AlarmScheduler>() with singleton(creator = ApplicationContextProvider(this@App))
        bind<LegacyDataReader>() with singleton(creator = CoreDependenciesProvider(this@App))
        bind<LegacyDataImporter>() with singleton(creator = SettingsDependenciesProvider(this@App))
    }

    /** The same container under the name the receivers use. */
    val kodein: DI get() = di

    override fun onCreate() {
        super.onCreate()
        appDi = di
        // Log lines queued since the process started go to the log file from now on.
        PersistTask.logFile = File(filesDir, "log.txt")
        LoggerHolder.logger.flush()
        // The scheduler queues the scheduling of every alarm and the status notification follows
        // the soonest alarm, both from the start.
        di.direct.instance<AlarmScheduler>()
        di.direct.instance<AlarmActions>()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
