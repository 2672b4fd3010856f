package app.di

import app.alarm.storage.WrappedRepository
import ringtone.DocumentFileRingtoneProvider
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import entity.Entity
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * Holds no state; each call builds a new DocumentFileRingtoneProvider.
 */
object DateAwareEntityWrapperProvider : Function1<qh.k_2, DocumentFileRingtoneProvider> {
    override fun invoke(
        provider: qh.k_2,
    ): DocumentFileRingtoneProvider {

        // The token keeps both WrappedRepository type arguments, but the cast checks only the
        // erased class.
        return DocumentFileRingtoneProvider(
            contextProvider = provider
                .d()
                .c(
                    GenericJVMTypeTokenDelegate(
                        typeToken(DateAwareEntityToken().superType) as JVMTypeToken<WrappedRepository<Entity, DateAwareEntity<Entity>>>,
                        WrappedRepository::class.java,
                    ),
                    null,
                ) as WrappedRepository<*, *>,
        )
    }
}
