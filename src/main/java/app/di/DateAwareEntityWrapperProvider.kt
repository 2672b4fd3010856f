/*
 * Creates a DocumentFileRingtoneProvider for the DI container and feeds it the WrappedRepository
 * of DocumentFile-backed DateAwareEntity values. The repository type comes from the superType of
 * DateAwareEntityToken. That type is turned into a JVM type token and paired with the raw
 * WrappedRepository class, so the lookup carries the full generic signature and not only the
 * erased class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.storage.WrappedRepository
import ringtone.DocumentFileRingtoneProvider
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import androidx.documentfile.provider.DocumentFile
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import org.kodein.di.bindings.NoArgBindingDI

object DateAwareEntityWrapperProvider : Function1<NoArgBindingDI<Any>, DocumentFileRingtoneProvider> {
    override fun invoke(
        provider: NoArgBindingDI<Any>,
    ): DocumentFileRingtoneProvider {

        // The lookup is resolved with a null tag, so only the untagged binding of this repository
        // type matches, and each call returns a new provider.
        return DocumentFileRingtoneProvider(
            documentFileRepository = provider
                .directDI
                .Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken(DateAwareEntityToken().superType) as JVMTypeToken<WrappedRepository<DocumentFile, DateAwareEntity<DocumentFile>>>,
                        WrappedRepository::class.java,
                    ),
                    null,
                ) as WrappedRepository<DocumentFile, DateAwareEntity<DocumentFile>>,
        )
    }
}
