/*
 * Registers the Kodein module "Alarm", whose init function binds eight alarm storage and control
 * types, each as a synchronized singleton built on first retrieval. Every binding runs the same
 * sequence: turn a TypeReference subclass into the key token, open a binder for that key with an
 * optional tag, read the builder's scope and context type, build the implementation's created-type
 * token, and attach a Singleton around a creator object. Four bindings share the raw type
 * ValueStorage: two differ by tag ("alarms", "scheduled_alarms"), and the two untagged ones rely
 * on the generic type their tokens carry. Creators look up their own dependencies when they first
 * run, so declaration order inside invoke does not limit what they can use.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.AlarmControl
import app.alarm.AlarmController
import app.alarm.storage.AlarmRepository
import app.alarm.storage.SimpleStorageRepository
import app.alarm.storage.StorageRepository
import alarmutil.AlarmSetStorage
import alarmutil.ScheduledAlarmSetStorage
import app.jsonstorage.ValueStorage
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import app.prefs.storage.SharedPreferencesStringStorage
import app.alarm.scheduling.SoonestAlarmProvider
import app.alarm.scheduling.SoonestAlarmSource
import org.kodein.di.DI
import org.kodein.di.bindings.Singleton

/**
 * Groups the bindings function and the module built from it; Kotlin initializes the object, and so
 * creates ALARM_MODULE, on first access.
 */
object AlarmModule {
    // Each binding binds a type (optionally tagged) to a synchronized singleton of its implementation
    object AlarmModuleBindings : (DI.Builder) -> Unit {
        /**
         * Called with the builder of a container that imports the module; it only declares
         * bindings, and no creator runs here.
         */
        override fun invoke(builder: DI.Builder) {
            // superType is the generic type StringAlarmsTypeToken captures, ValueStorage<String>.
            // The cast only retypes the token so it can be paired with the raw ValueStorage class,
            // while the key keeps the String argument.
            val alarmsToken = typeToken(StringAlarmsTypeToken().superType) as JVMTypeToken<ValueStorage<*>>
            // The tag "alarms" is part of the key, so a lookup must pass exactly that tag to reach
            // this binding. The null third argument states no explicit override intent.
            val alarmsBinder =
                builder.Bind(GenericJVMTypeTokenDelegate(alarmsToken, ValueStorage::class.java), "alarms", null)
            // Creator object that Kodein invokes once, on the first retrieval of this binding; the
            // result is then cached.
            val alarmsCreator = BackupPrefsProvider
            // Scope and context type come from the builder at this point, so the singleton follows
            // the builder's current scope.
            val alarmsScope = builder.scope
            val alarmsContextType = builder.contextType
            builder.explicitContext
            // The created type names the implementation Kodein reports for the binding; lookups
            // still use the ValueStorage key above.
            val alarmsCreatedToken =
                typeToken(RingtoneStoreToken().superType) as JVMTypeToken<SharedPreferencesStringStorage>
            val alarmsCreatedType =
                GenericJVMTypeTokenDelegate(alarmsCreatedToken, SharedPreferencesStringStorage::class.java)
            // Arguments in order: scope, context type, explicitContext false, created type, no
            // custom reference maker, sync true so concurrent first retrievals build one instance,
            // then the creator.
            alarmsBinder.with(
                Singleton(alarmsScope, alarmsContextType, false, alarmsCreatedType, null, true, alarmsCreator)
            )

            // Untagged, so the key is only the full generic type from AlarmSetTypeToken. It must
            // differ from the other untagged ValueStorage key, or the builder reports a
            // conflicting binding unless overriding is allowed.
            val alarmSetToken = typeToken(AlarmSetTypeToken().superType) as JVMTypeToken<ValueStorage<*>>
            val alarmSetBinder =
                builder.Bind(GenericJVMTypeTokenDelegate(alarmSetToken, ValueStorage::class.java), null, null)
            // Creator paired with the created type AlarmSetStorage set below.
            val alarmSetCreator = AlarmSetStorageProvider
            val alarmSetScope = builder.scope
            val alarmSetContextType = builder.contextType
            builder.explicitContext
            val alarmSetCreatedToken =
                typeToken(AlarmsRepositoryRefToken().superType) as JVMTypeToken<AlarmSetStorage>
            val alarmSetCreatedType = GenericJVMTypeTokenDelegate(alarmSetCreatedToken, AlarmSetStorage::class.java)
            alarmSetBinder.with(
                Singleton(alarmSetScope, alarmSetContextType, false, alarmSetCreatedType, null, true, alarmSetCreator)
            )

            // Consumers ask for AlarmRepository. AlarmStore appears only as the created
            // type.
            val repositoryToken =
                typeToken(AlarmStoreTypeToken().superType) as JVMTypeToken<AlarmRepository<*>>
            val repositoryBinder =
                builder.Bind(GenericJVMTypeTokenDelegate(repositoryToken, AlarmRepository::class.java), null, null)
            // AlarmsStoreProvider builds AlarmStore, despite a name that suggests
            // storage.
            val repositoryCreator = AlarmsStoreProvider
            val repositoryScope = builder.scope
            val repositoryContextType = builder.contextType
            builder.explicitContext
            // AlarmStoreToken is a separate token from the AlarmStoreTypeToken used for the bound
            // key above: one gives the implementation, the other the lookup type.
            val repositoryCreatedToken =
                typeToken(AlarmStoreToken().superType) as JVMTypeToken<AlarmStore>
            val repositoryCreatedType =
                GenericJVMTypeTokenDelegate(repositoryCreatedToken, AlarmStore::class.java)
            repositoryBinder.with(
                Singleton(
                    repositoryScope, repositoryContextType, false, repositoryCreatedType, null, true,
                    repositoryCreator
                )
            )

            // Second tagged ValueStorage binding; its tag "scheduled_alarms" keeps it apart from
            // the "alarms" binding even if both tokens carry the same generic type.
            val scheduledAlarmsToken =
                typeToken(StringStoreToken().superType) as JVMTypeToken<ValueStorage<*>>
            val scheduledAlarmsBinder = builder.Bind(
                GenericJVMTypeTokenDelegate(scheduledAlarmsToken, ValueStorage::class.java),
                "scheduled_alarms", null
            )
            // Wraps the LOCAL_DATA SharedPreferences in a SharedPreferencesStringStorage built
            // with the string "scheduled_alarms", the same text as this binding's tag.
            val scheduledAlarmsCreator = ScheduledAlarmsStoreProvider
            val scheduledAlarmsScope = builder.scope
            val scheduledAlarmsContextType = builder.contextType
            builder.explicitContext
            val scheduledAlarmsCreatedToken =
                typeToken(RingtoneStoreTokenB().superType) as JVMTypeToken<SharedPreferencesStringStorage>
            val scheduledAlarmsCreatedType =
                GenericJVMTypeTokenDelegate(scheduledAlarmsCreatedToken, SharedPreferencesStringStorage::class.java)
            scheduledAlarmsBinder.with(
                Singleton(
                    scheduledAlarmsScope, scheduledAlarmsContextType, false, scheduledAlarmsCreatedType, null,
                    true, scheduledAlarmsCreator
                )
            )

            // Second untagged ValueStorage binding; its key type comes from
            // ScheduledAlarmsTypeToken and its implementation is ScheduledAlarmSetStorage.
            val scheduledAlarmSetToken =
                typeToken(ScheduledAlarmsTypeToken().superType) as JVMTypeToken<ValueStorage<*>>
            val scheduledAlarmSetBinder =
                builder.Bind(GenericJVMTypeTokenDelegate(scheduledAlarmSetToken, ValueStorage::class.java), null, null)
            val scheduledAlarmSetCreator = ScheduledAlarmsProvider
            val scheduledAlarmSetScope = builder.scope
            val scheduledAlarmSetContextType = builder.contextType
            builder.explicitContext
            val scheduledAlarmSetCreatedToken =
                typeToken(PreferenceStoreTokenB().superType) as JVMTypeToken<ScheduledAlarmSetStorage>
            val scheduledAlarmSetCreatedType =
                GenericJVMTypeTokenDelegate(scheduledAlarmSetCreatedToken, ScheduledAlarmSetStorage::class.java)
            scheduledAlarmSetBinder.with(
                Singleton(
                    scheduledAlarmSetScope, scheduledAlarmSetContextType, false, scheduledAlarmSetCreatedType,
                    null, true, scheduledAlarmSetCreator
                )
            )

            // Bound as StorageRepository and created as SimpleStorageRepository by
            // ScheduledAlarmStoreProvider; both generic arguments are erased to * in the casts,
            // but the tokens keep them for the key.
            val storageRepositoryToken =
                typeToken(ScheduledAlarmStoreTypeToken().superType) as JVMTypeToken<StorageRepository<*>>
            val storageRepositoryBinder =
                builder.Bind(GenericJVMTypeTokenDelegate(storageRepositoryToken, StorageRepository::class.java), null, null)
            val storageRepositoryCreator = ScheduledAlarmStoreProvider
            val storageRepositoryScope = builder.scope
            val storageRepositoryContextType = builder.contextType
            builder.explicitContext
            val storageRepositoryCreatedToken =
                typeToken(ScheduledAlarmStoreToken().superType) as JVMTypeToken<SimpleStorageRepository<*>>
            val storageRepositoryCreatedType =
                GenericJVMTypeTokenDelegate(storageRepositoryCreatedToken, SimpleStorageRepository::class.java)
            storageRepositoryBinder.with(
                Singleton(
                    storageRepositoryScope, storageRepositoryContextType, false, storageRepositoryCreatedType,
                    null, true, storageRepositoryCreator
                )
            )

            // SoonestAlarmProviderTypeToken holds SoonestAlarmProvider, the concrete
            // SoonestAlarmSource built by ScheduleRepositoryProvider.
            val soonestAlarmToken =
                typeToken(UnlockTypeToken().superType) as JVMTypeToken<SoonestAlarmSource>
            val soonestAlarmBinder =
                builder.Bind(GenericJVMTypeTokenDelegate(soonestAlarmToken, SoonestAlarmSource::class.java), null, null)
            val soonestAlarmCreator = ScheduleRepositoryProvider
            val soonestAlarmScope = builder.scope
            val soonestAlarmContextType = builder.contextType
            builder.explicitContext
            val soonestAlarmCreatedToken =
                typeToken(SoonestAlarmProviderTypeToken().superType) as JVMTypeToken<SoonestAlarmProvider>
            val soonestAlarmCreatedType =
                GenericJVMTypeTokenDelegate(soonestAlarmCreatedToken, SoonestAlarmProvider::class.java)
            soonestAlarmBinder.with(
                Singleton(
                    soonestAlarmScope, soonestAlarmContextType, false, soonestAlarmCreatedType, null, true,
                    soonestAlarmCreator
                )
            )

            // AlarmControllerTypeToken captures AlarmController, the class AlarmControllerProvider returns for
            // AlarmControl.
            val alarmControlToken = typeToken(AlarmControlToken().superType) as JVMTypeToken<AlarmControl>
            val alarmControlBinder =
                builder.Bind(GenericJVMTypeTokenDelegate(alarmControlToken, AlarmControl::class.java), null, null)
            val alarmControlCreator = AlarmControllerProvider
            val alarmControlScope = builder.scope
            val alarmControlContextType = builder.contextType
            builder.explicitContext
            val alarmControlCreatedToken =
                typeToken(AlarmControllerTypeToken().superType) as JVMTypeToken<AlarmController>
            val alarmControlCreatedType =
                GenericJVMTypeTokenDelegate(alarmControlCreatedToken, AlarmController::class.java)
            alarmControlBinder.with(
                Singleton(
                    alarmControlScope, alarmControlContextType, false, alarmControlCreatedType, null, true,
                    alarmControlCreator
                )
            )
        }
    }

    @JvmField
    val ALARM_MODULE = DI.Module("Alarm", init = AlarmModuleBindings)
}
