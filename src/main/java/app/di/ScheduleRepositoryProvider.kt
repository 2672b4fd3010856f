package app.di

import app.alarm.AlarmControl
import app.alarm.scheduling.SoonestAlarmProvider
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * Holds no state; each call builds a new SoonestAlarmProvider from four values taken from
 * provider.
 */
object ScheduleRepositoryProvider : Function1<qh.k_2, SoonestAlarmProvider> {
    /**
     * Casts check only erased classes, so StorageRepository<*> accepts any element type at
     * runtime.
     */
    override fun invoke(provider: qh.k_2): SoonestAlarmProvider {

        // Arguments are taken in the order written; a failed cast throws ClassCastException before
        // SoonestAlarmProvider is built.
        return SoonestAlarmProvider(
            alarmRepository = provider
                .d()
                .c(
                    GenericJVMTypeTokenDelegate(
                        typeToken(AlarmRepositoryToken().superType) as JVMTypeToken<AlarmRepository>,
                        AlarmRepository::class.java,
                    ),
                    null,
                ) as AlarmRepository,
            scheduledAlarmRepository = provider
                .d()
                .c(
                    GenericJVMTypeTokenDelegate(
                        typeToken(ScheduledAlarmEntityToken().superType) as JVMTypeToken<StorageRepository<ScheduledAlarm>>,
                        StorageRepository::class.java,
                    ),
                    null,
                ) as StorageRepository<*>,
            alarmControl = provider
                .d()
                .c(
                    GenericJVMTypeTokenDelegate(
                        typeToken(ModelSourceToken().superType) as JVMTypeToken<AlarmControl>,
                        AlarmControl::class.java,
                    ),
                    null,
                ) as AlarmControl,
            // Resolved as a provider function, so the current time is fetched on every call
            currentTimeProvider = provider
                .d()
                .a(
                    GenericJVMTypeTokenDelegate(
                        typeToken(StateToken().superType) as JVMTypeToken<sh.t_2>,
                        sh.t_2::class.java,
                    ),
                ),
        )
    }
}
