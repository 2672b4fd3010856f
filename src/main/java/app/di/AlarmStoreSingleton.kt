@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.storage.WrappingStorageRepository
import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import entity.Entity
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import org.kodein.di.bindings.NoArgBindingDI

/**
 * Each call builds a new WrappingStorageRepository, with DateAwareEntityProvider and
 * DateAwareEntityEquality handling its entities.
 */
object AlarmStoreSingleton : Function1<NoArgBindingDI<Any>, WrappingStorageRepository<*>> {
    override fun invoke(
        provider: NoArgBindingDI<Any>,
    ): WrappingStorageRepository<*> {

        // The cast checks only the erased ValueStorage class, so a wrong type argument fails
        // later, when stored values are read.
        return WrappingStorageRepository(
            storage = provider
                .directDI
                .Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken(ValueStorageToken().superType) as JVMTypeToken<ValueStorage<Set<DateAwareEntity<Entity>>?>>,
                        ValueStorage::class.java,
                    ),
                    null,
                ) as ValueStorage<Set<DateAwareEntity<Entity>>?>,
            wrapperFactory = DateAwareEntityProvider(provider),
            compareElements = DateAwareEntityEquality,
        )
    }
}
