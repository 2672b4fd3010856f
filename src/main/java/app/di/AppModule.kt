package app.di

import android.content.Context
import android.content.SharedPreferences
import app.fenviria.TelroVexStorage
import app.fenviria.SharedPrefsTelroVexStorage
import app.fenviria.TelroVexHolder
import app.billing.BillingProvider
import app.changelog.ChangelogStorage
import app.changelog.ChangelogStorageImpl
import app.consent.ConsentStore
import app.consent.SharedPreferencesConsentStore
import app.eula.EulaProvider
import app.eula.EulaSource
import app.identity.AppIdStorage
import app.identity.SharedPrefsAppId
import app.message.MessageSource
import app.onboarding2.OnboardingPreferences
import app.onboarding2.OnboardingStore
import app.prefs.SettingsHub
import app.zaltatec.ZaltaTec
import app.zaltatec.PrerequisitesStateSerializer
import app.zaltatec.SharedPrefsUnfinishedAlarmInfoStorage
import app.zaltatec.UnfinishedAlarmInfoStorage
import app.zaltatec.UnfinishedAlarmRestartOnBoot
import app.serialization.StateSerializer
import app.zenritia.SortMethodPreferences
import app.zenritia.SortMethodStore
import app.timepicker.prefs.SharedPrefsTimePickerStorage
import app.timepicker.prefs.TimePickerStorage
import app.update.check.CheckStore
import app.update.check.SharedPrefsCheckStore
import alarm.notification.AlarmActions
import alarm.notification.AlarmNotificationController
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl
import com.belmenix.icantwakeup.util.permission.PermissionManager
import gdpr2.GdprSource
import gdpr2.ResourceGdprSource
import storage.DataFile
import theme.SharedPrefsThemeStorage
import theme.ThemeHolder
import theme.ThemeStorage
import ads.AdsInitializer
import ads.AdsInitializerImpl
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.multiton
import org.kodein.di.provider
import org.kodein.di.singleton

/**
 * Being a function of DI.Builder lets this module be passed wherever Kodein expects a builder
 * block. It holds the App for bindings that need a Context.
 */
class AppModule(private val app: App) : (DI.Builder) -> Unit {

    /**
     * Kodein singletons and providers are built on first retrieval, not here, so the order of
     * these lines does not matter and each instance() call is resolved only when its binding is
     * first asked for. Binding the same type twice makes the builder throw unless overriding is
     * enabled.
     */
    override fun invoke(builder: DI.Builder): Unit = builder.run {
        // One SharedPreferences instance per data file
        bind<SharedPreferences>() with multiton { file: DataFile -> app.getSharedPreferences(file.name, Context.MODE_PRIVATE) }
        bind<SettingsHub>() with singleton { SettingsHub(app) }
        bind<PermissionManager>() with singleton { PermissionManager(app) }
        bind<ZaltaTec>() with singleton { ZaltaTec(instance()) }
        bind<UnfinishedAlarmRestartOnBoot>() with singleton { UnfinishedAlarmRestartOnBoot(app) }
        bind<StateSerializer>() with singleton { PrerequisitesStateSerializer() }
        // Provider bindings build a new object on every retrieval, so callers never share
        // in-memory state through these stores. Anything that must persist has to go through the
        // wrapped instance.
        bind<OnboardingStore>() with provider { OnboardingPreferences(instance()) }
        bind<AppIdStorage>() with provider { SharedPrefsAppId(instance()) }
        bind<SortMethodStore>() with provider { SortMethodPreferences(instance()) }
        bind<UnfinishedAlarmInfoStorage>() with provider { SharedPrefsUnfinishedAlarmInfoStorage(instance()) }
        bind<ConsentStore>() with provider { SharedPreferencesConsentStore(instance()) }
        bind<AdsInitializer>() with singleton { AdsInitializerImpl(app) }
        bind<BillingProvider>() with singleton { BillingManagerImpl(app) }
        bind<ChangelogStorage>() with singleton { ChangelogStorageImpl(app) }
        bind<EulaProvider>() with singleton { EulaSource(app) }
        bind<GdprSource>() with singleton { ResourceGdprSource(app) }
        bind<CheckStore>() with singleton { SharedPrefsCheckStore(instance()) }
        bind<TimePickerStorage>() with singleton { SharedPrefsTimePickerStorage(instance()) }
        bind<AlarmNotificationController>() with singleton { AlarmActions(app) }
        bind<MessageSource>() with singleton { MessageSource(instance()) }
        bind<ThemeStorage>() with singleton { SharedPrefsThemeStorage(instance()) }
        // A singleton, so every consumer shares one holder instead of each keeping its own copy.
        bind<ThemeHolder>() with singleton { ThemeHolder(instance()) }
        bind<TelroVexStorage>() with singleton { SharedPrefsTelroVexStorage(instance()) }
        bind<TelroVexHolder>() with singleton { TelroVexHolder(instance()) }
    }
}
