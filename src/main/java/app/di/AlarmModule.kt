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

/**
 * Registers alarm storage, scheduling and control bindings. ALARM_MODULE pairs them with the name
 * "Alarm".
 */
object AlarmModule {
    // Each binding binds a type (optionally tagged) to a synchronized singleton of its implementation
    object AlarmModuleBindings : (nh.w_2.b_2) -> Unit {
        override fun invoke(builder: nh.w_2.b_2) {
            // Every block below follows one pattern: the bound type and optional tag, then the
            // creator object, then the concrete type that creator returns. The casts only label
            // tokens, so a created type that disagrees with what the creator really returns is not
            // caught here.
            val alarmsToken = typeToken(AlarmsValueStorageTypeToken().superType) as JVMTypeToken<ValueStorage<*>>
            val alarmsBinder =
                builder.d(GenericJVMTypeTokenDelegate(alarmsToken, ValueStorage::class.java), "alarms")
            // BackupPrefsProvider is what builds the storage found under the "alarms" tag.
            val alarmsCreator = BackupPrefsProvider
            val alarmsScope = builder.b()
            val alarmsContextType = builder.a()
            builder.e()
            val alarmsCreatedToken =
                typeToken(AlarmsStringStorageTypeToken().superType) as JVMTypeToken<SharedPreferencesStringStorage>
            val alarmsCreatedType =
                GenericJVMTypeTokenDelegate(alarmsCreatedToken, SharedPreferencesStringStorage::class.java)
            alarmsBinder.a(
                qh.v_2(alarmsScope, alarmsContextType, false, alarmsCreatedType, null, true, alarmsCreator)
            )

            // This binding has no tag. It is told apart from the tagged ValueStorage bindings by
            // its token's full generic type.
            val alarmSetToken = typeToken(AlarmSetValueStorageTypeToken().superType) as JVMTypeToken<ValueStorage<*>>
            val alarmSetBinder =
                builder.d(GenericJVMTypeTokenDelegate(alarmSetToken, ValueStorage::class.java), null)
            // AlarmRepositoryProvider produces AlarmSetStorage, even though its name suggests a
            // repository.
            val alarmSetCreator = AlarmRepositoryProvider
            val alarmSetScope = builder.b()
            val alarmSetContextType = builder.a()
            builder.e()
            val alarmSetCreatedToken =
                typeToken(AlarmSetStorageTypeToken().superType) as JVMTypeToken<AlarmSetStorage>
            val alarmSetCreatedType = GenericJVMTypeTokenDelegate(alarmSetCreatedToken, AlarmSetStorage::class.java)
            alarmSetBinder.a(
                qh.v_2(alarmSetScope, alarmSetContextType, false, alarmSetCreatedType, null, true, alarmSetCreator)
            )

            // Consumers ask for AlarmRepository. AlarmRepositoryImpl appears only as the created
            // type.
            val repositoryToken =
                typeToken(AlarmRepositoryBindingTypeToken().superType) as JVMTypeToken<AlarmRepository>
            val repositoryBinder =
                builder.d(GenericJVMTypeTokenDelegate(repositoryToken, AlarmRepository::class.java), null)
            // AlarmsStoreProvider builds AlarmRepositoryImpl, despite a name that suggests
            // storage.
            val repositoryCreator = AlarmsStoreProvider
            val repositoryScope = builder.b()
            val repositoryContextType = builder.a()
            builder.e()
            val repositoryCreatedToken =
                typeToken(AlarmRepositoryImplTypeToken().superType) as JVMTypeToken<AlarmRepositoryImpl>
            val repositoryCreatedType =
                GenericJVMTypeTokenDelegate(repositoryCreatedToken, AlarmRepositoryImpl::class.java)
            repositoryBinder.a(
                qh.v_2(
                    repositoryScope, repositoryContextType, false, repositoryCreatedType, null, true,
                    repositoryCreator
                )
            )

            // The tag repeats the storage name that ScheduledAlarmsStoreProvider passes to
            // SharedPreferencesStringStorage. The two strings currently match.
            val scheduledAlarmsToken =
                typeToken(ScheduledAlarmsValueStorageTypeToken().superType) as JVMTypeToken<ValueStorage<*>>
            val scheduledAlarmsBinder = builder.d(
                GenericJVMTypeTokenDelegate(scheduledAlarmsToken, ValueStorage::class.java),
                "scheduled_alarms"
            )
            // This is the one creator in this module whose code is shown above: it uses
            // DataFile.LOCAL_DATA preferences.
            val scheduledAlarmsCreator = ScheduledAlarmsStoreProvider
            val scheduledAlarmsScope = builder.b()
            val scheduledAlarmsContextType = builder.a()
            builder.e()
            val scheduledAlarmsCreatedToken =
                typeToken(ScheduledAlarmsStringStorageTypeToken().superType) as JVMTypeToken<SharedPreferencesStringStorage>
            val scheduledAlarmsCreatedType =
                GenericJVMTypeTokenDelegate(scheduledAlarmsCreatedToken, SharedPreferencesStringStorage::class.java)
            scheduledAlarmsBinder.a(
                qh.v_2(
                    scheduledAlarmsScope, scheduledAlarmsContextType, false, scheduledAlarmsCreatedType, null,
                    true, scheduledAlarmsCreator
                )
            )

            // Untagged like the alarm-set binding. ScheduledAlarmsProvider supplies a
            // ScheduledAlarmSetStorage.
            val scheduledAlarmSetToken =
                typeToken(ScheduledAlarmSetValueStorageTypeToken().superType) as JVMTypeToken<ValueStorage<*>>
            val scheduledAlarmSetBinder =
                builder.d(GenericJVMTypeTokenDelegate(scheduledAlarmSetToken, ValueStorage::class.java), null)
            val scheduledAlarmSetCreator = ScheduledAlarmsProvider
            val scheduledAlarmSetScope = builder.b()
            val scheduledAlarmSetContextType = builder.a()
            builder.e()
            val scheduledAlarmSetCreatedToken =
                typeToken(ScheduledAlarmSetStorageTypeToken().superType) as JVMTypeToken<ScheduledAlarmSetStorage>
            val scheduledAlarmSetCreatedType =
                GenericJVMTypeTokenDelegate(scheduledAlarmSetCreatedToken, ScheduledAlarmSetStorage::class.java)
            scheduledAlarmSetBinder.a(
                qh.v_2(
                    scheduledAlarmSetScope, scheduledAlarmSetContextType, false, scheduledAlarmSetCreatedType,
                    null, true, scheduledAlarmSetCreator
                )
            )

            // StorageRepository is bound to SimpleStorageRepository, which
            // ScheduledAlarmStoreProvider builds.
            val storageRepositoryToken =
                typeToken(StorageRepositoryTypeToken().superType) as JVMTypeToken<StorageRepository>
            val storageRepositoryBinder =
                builder.d(GenericJVMTypeTokenDelegate(storageRepositoryToken, StorageRepository::class.java), null)
            val storageRepositoryCreator = ScheduledAlarmStoreProvider
            val storageRepositoryScope = builder.b()
            val storageRepositoryContextType = builder.a()
            builder.e()
            val storageRepositoryCreatedToken =
                typeToken(SimpleStorageRepositoryTypeToken().superType) as JVMTypeToken<SimpleStorageRepository>
            val storageRepositoryCreatedType =
                GenericJVMTypeTokenDelegate(storageRepositoryCreatedToken, SimpleStorageRepository::class.java)
            storageRepositoryBinder.a(
                qh.v_2(
                    storageRepositoryScope, storageRepositoryContextType, false, storageRepositoryCreatedType,
                    null, true, storageRepositoryCreator
                )
            )

            // AlarmEntityTypeToken actually holds SoonestAlarmProvider, the concrete
            // SoonestAlarmSource built by ScheduleRepositoryProvider.
            val soonestAlarmToken =
                typeToken(SoonestAlarmSourceTypeToken().superType) as JVMTypeToken<SoonestAlarmSource>
            val soonestAlarmBinder =
                builder.d(GenericJVMTypeTokenDelegate(soonestAlarmToken, SoonestAlarmSource::class.java), null)
            val soonestAlarmCreator = ScheduleRepositoryProvider
            val soonestAlarmScope = builder.b()
            val soonestAlarmContextType = builder.a()
            builder.e()
            val soonestAlarmCreatedToken =
                typeToken(AlarmEntityTypeToken().superType) as JVMTypeToken<SoonestAlarmProvider>
            val soonestAlarmCreatedType =
                GenericJVMTypeTokenDelegate(soonestAlarmCreatedToken, SoonestAlarmProvider::class.java)
            soonestAlarmBinder.a(
                qh.v_2(
                    soonestAlarmScope, soonestAlarmContextType, false, soonestAlarmCreatedType, null, true,
                    soonestAlarmCreator
                )
            )

            // SettingsTypeToken2 captures AlarmController, the class ModelProvider returns for
            // AlarmControl.
            val alarmControlToken = typeToken(AlarmControlTypeToken().superType) as JVMTypeToken<AlarmControl>
            val alarmControlBinder =
                builder.d(GenericJVMTypeTokenDelegate(alarmControlToken, AlarmControl::class.java), null)
            val alarmControlCreator = ModelProvider
            val alarmControlScope = builder.b()
            val alarmControlContextType = builder.a()
            builder.e()
            val alarmControlCreatedToken =
                typeToken(SettingsTypeToken2().superType) as JVMTypeToken<AlarmController>
            val alarmControlCreatedType =
                GenericJVMTypeTokenDelegate(alarmControlCreatedToken, AlarmController::class.java)
            alarmControlBinder.a(
                qh.v_2(
                    alarmControlScope, alarmControlContextType, false, alarmControlCreatedType, null, true,
                    alarmControlCreator
                )
            )
        }
    }

    @JvmField
    val ALARM_MODULE = nh.w_2.g_2("Alarm", AlarmModuleBindings)
}
