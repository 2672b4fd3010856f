/*
 * Creates a RemoteAppRepository for the DI container from the RemoteAppApi binding. The API type
 * is read from the superType of DataSourceToken and turned into a JVM token together with the raw
 * RemoteAppApi class. It is then resolved without a tag, so only the untagged RemoteAppApi binding
 * satisfies it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.json.RemoteAppApi
import app.json.RemoteAppRepository
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import org.kodein.di.bindings.NoArgBindingDI

object RemoteAppRepositoryProvider : Function1<NoArgBindingDI<Any>, RemoteAppRepository> {
    override fun invoke(
        provider: NoArgBindingDI<Any>,
    ): RemoteAppRepository {

        // A new repository wraps the resolved API on every call.
        return RemoteAppRepository(
            api = provider
                .directDI
                .Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken(DataSourceToken().superType) as JVMTypeToken<RemoteAppApi>,
                        RemoteAppApi::class.java,
                    ),
                    null,
                ) as RemoteAppApi,
        )
    }
}
