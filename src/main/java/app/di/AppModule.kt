/*
 * Registers the app's dependency bindings on a Kodein DI builder, passing the App to the creators
 * that need it while the other creators are objects that take no argument. SharedPreferences uses
 * a multiton, so one instance is kept per argument. Shared services are singletons, and several
 * stores use providers, which are rebuilt on every lookup. The AlarmNotificationController binding
 * fetches the AlarmActions singleton when first requested, so both types resolve to one object.
 */
package app.di

import android.content.SharedPreferences
import app.fenviria.TelroVexStorage
import app.fenviria.TelroVexHolder
import app.billing.BillingProvider
import app.changelog.ChangelogStorage
import app.changelog.ChangelogStorageImpl
import app.consent.ConsentStore
import app.eula.EulaProvider
import app.eula.EulaSource
import app.identity.AppIdStorage
import app.jsonstorage.ValueStorage
import app.message.MessageSource
import app.onboarding2.OnboardingStore
import app.prefs.SettingsHub
import app.zaltatec.ZaltaTec
import app.zaltatec.UnfinishedAlarmInfoStorage
import app.zaltatec.UnfinishedAlarmRestartOnBoot
import app.zenritia.SortMethodStore
import app.timepicker.prefs.TimePickerStorage
import app.update.check.CheckStore
import alarm.notification.AlarmActions
import alarm.notification.AlarmNotificationController
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.entity.ZaltaTecFullPreventionPrerequisitesState
import com.belmenix.icantwakeup.util.permission.PermissionManager
import gdpr2.GdprSource
import gdpr2.ResourceGdprSource
import theme.ThemeHolder
import theme.ThemeStorage
import ads.AdsInitializer
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.multiton
import org.kodein.di.provider
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * Because the class is itself a function from DI.Builder to Unit, an instance can be passed
 * wherever a module-building lambda is expected, or called directly with a builder.
 */
class AppModule(private val app: App) : (DI.Builder) -> Unit {

    /**
     * run makes the builder the receiver, so each bind call below registers on it.
     */
    override fun invoke(builder: DI.Builder): Unit = builder.run {
        // One SharedPreferences instance per data file
        bind<SharedPreferences>() with multiton(creator = PrefsMultitonProvider(app))
        // A singleton binding runs its creator on first lookup and then returns that same object
        // to every later caller.
        bind<SettingsHub>() with singleton(creator = SettingsPreferencesProvider(app))
        bind<PermissionManager>() with singleton(creator = PermissionManagerProvider(app))
        bind<ZaltaTec>() with singleton(creator = ZaltaTecProvider)
        bind<UnfinishedAlarmRestartOnBoot>() with singleton(creator = UnfinishedAlarmRestartOnBootProvider(app))
        bind<ValueStorage<ZaltaTecFullPreventionPrerequisitesState>>() with singleton(creator = ZaltaTecStateProvider)
        // A provider binding runs its creator on every lookup, so each injection of these five
        // store types gets a new object.
        bind<OnboardingStore>() with provider(creator = OnboardingPrefsProvider)
        bind<AppIdStorage>() with provider(creator = LocalPrefsProvider)
        bind<SortMethodStore>() with provider(creator = SortMethodPreferencesProvider)
        bind<UnfinishedAlarmInfoStorage>() with provider(creator = UnfinishedAlarmInfoStorageProvider)
        bind<ConsentStore>() with provider(creator = AdsSettingsProvider)
        bind<AdsInitializer>() with singleton(creator = ApplicationRepositoryProvider(app))
        bind<BillingProvider>() with singleton(creator = BillingManagerProvider(app))
        // These three lambdas capture app and build their objects directly instead of through a
        // creator object.
        bind<ChangelogStorage>() with singleton { ChangelogStorageImpl(app) }
        bind<EulaSource>() with singleton { EulaProvider(app) }
        bind<GdprSource>() with singleton { ResourceGdprSource(app) }
        bind<CheckStore>() with singleton(creator = PreferenceStoreProvider)
        bind<TimePickerStorage>() with singleton(creator = BackupPreferencesProvider)
        // The AlarmNotificationController binding casts this object, so the creator must return an
        // AlarmNotificationController or that lookup throws ClassCastException.
        bind<AlarmActions>() with singleton(creator = AlarmNotificationControllerProvider(app))
        // The same notification controller, for the settings that ask for it by its own type.
        bind<AlarmNotificationController>() with singleton { instance<AlarmActions>() as AlarmNotificationController }
        bind<MessageSource>() with singleton(creator = MessageProviderSingleton)
        bind<ThemeStorage>() with singleton(creator = ThemeStorageProvider)
        // As singletons, ThemeHolder and TelroVexHolder give every consumer the same holder
        // object.
        bind<ThemeHolder>() with singleton(creator = ThemeHolderProvider)
        bind<TelroVexStorage>() with singleton(creator = BackupableStoreProvider)
        bind<TelroVexHolder>() with singleton(creator = TelroVexHolderProvider)
    }
}
