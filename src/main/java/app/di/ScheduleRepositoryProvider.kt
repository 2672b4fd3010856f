/*
 * Assembles a SoonestAlarmProvider from four DI lookups. Each lookup reads a token class's
 * superType, converts it to a JVM type token and pairs it with the raw class. Regular alarms come
 * from the AlarmRepository binding named by AlarmStoreTypeToken, and scheduled alarms from the
 * StorageRepository<ScheduledAlarm> binding named by ScheduledAlarmEntityToken. The ongoing-alarm
 * status comes from AlarmControl through AlarmControlToken. The ZonedDateTime from StateToken goes
 * through Provider instead of Instance. Every lookup passes a null tag, so only untagged bindings
 * are used.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.AlarmControl
import app.alarm.scheduling.SoonestAlarmProvider
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import org.kodein.di.bindings.NoArgBindingDI
import org.threeten.bp.ZonedDateTime

/**
 * The object caches nothing between calls.
 */
internal object ScheduleRepositoryProvider : Function1<NoArgBindingDI<Any>, SoonestAlarmProvider> {
    /**
     * Each call resolves all four dependencies again and returns a new SoonestAlarmProvider.
     */
    override fun invoke(provider: NoArgBindingDI<Any>): SoonestAlarmProvider {

        // The regular repository is looked up as AlarmRepository<*> and cast to
        // AlarmRepository<Alarm>. Erasure means the cast is not checked at runtime, so the bound
        // repository has to hold Alarm values for later reads to match the declared type.
        return SoonestAlarmProvider(
            regularRepository = provider
                .directDI
                .Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken(AlarmStoreTypeToken().superType) as JVMTypeToken<AlarmRepository<*>>,
                        AlarmRepository::class.java,
                    ),
                    null,
                ) as AlarmRepository<Alarm>,
            scheduledRepository = provider
                .directDI
                .Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken(ScheduledAlarmEntityToken().superType) as JVMTypeToken<StorageRepository<ScheduledAlarm>>,
                        StorageRepository::class.java,
                    ),
                    null,
                ) as StorageRepository<ScheduledAlarm>,
            ongoingAlarmStatus = provider
                .directDI
                .Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken(AlarmControlToken().superType) as JVMTypeToken<AlarmControl>,
                        AlarmControl::class.java,
                    ),
                    null,
                ) as AlarmControl,
            // Resolved as a provider function, so the current time is fetched on every call
            currentTimeProvider = provider
                .directDI
                .Provider(
                    GenericJVMTypeTokenDelegate(
                        typeToken(StateToken().superType) as JVMTypeToken<ZonedDateTime>,
                        ZonedDateTime::class.java,
                    ), null),
        )
    }
}
