/*
 * Builds a WrappingStorageRepository over DocumentFile-based DateAwareEntity values whenever the
 * DI container calls it with a binding context. It resolves the backing ValueStorage of an entity
 * set from the type that AlarmHistoryToken captures. It hands the same binding context to
 * DateAwareEntityProvider as the wrapper factory and uses DateAwareEntityEquality to compare
 * elements.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.storage.WrappingStorageRepository
import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import androidx.documentfile.provider.DocumentFile
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import org.kodein.di.bindings.NoArgBindingDI

object AlarmStoreSingleton : Function1<NoArgBindingDI<Any>, WrappingStorageRepository<DocumentFile, DateAwareEntity<DocumentFile>>> {
    override fun invoke(
        provider: NoArgBindingDI<Any>,
    ): WrappingStorageRepository<DocumentFile, DateAwareEntity<DocumentFile>> {

        // The storage lookup passes null as the tag, so only the untagged binding of the captured
        // ValueStorage type matches, and a new repository is made on every call.
        return WrappingStorageRepository(
            storage = provider
                .directDI
                .Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken(AlarmHistoryToken().superType) as JVMTypeToken<ValueStorage<Set<DateAwareEntity<DocumentFile>>>>,
                        ValueStorage::class.java,
                    ),
                    null,
                ) as ValueStorage<Set<DateAwareEntity<DocumentFile>>>,
            wrapperFactory = DateAwareEntityProvider(provider),
            compareElements = DateAwareEntityEquality,
        )
    }
}
