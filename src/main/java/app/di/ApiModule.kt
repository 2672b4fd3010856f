@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.json.RemoteAppApi
import app.json.RemoteAppRepository
import app.json.RemoteAppInfoProvider
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.generic
import org.kodein.type.typeToken
import org.kodein.di.DI
import org.kodein.di.bindings.Singleton
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient

/**
 * Module named "API". All four bindings are built with Singleton from a scope, a context type, a
 * created type and a creator.
 */
internal val apiModule = DI.Module("API") {
    val clientBinder = Bind(
        GenericJVMTypeTokenDelegate(
            typeToken(MoshiTypeToken().superType) as JVMTypeToken<Moshi>,
            Moshi::class.java
        ),
        null, null
    )
    // MoshiProvider creates Moshi, keyed and typed through MoshiTypeToken.
    val clientCreator = MoshiProvider
    val clientScope = scope
    val clientContextType = contextType
    explicitContext
    val clientType = GenericJVMTypeTokenDelegate(
        typeToken(MoshiTypeToken().superType) as JVMTypeToken<Moshi>,
        Moshi::class.java
    )
    clientBinder.with(Singleton(clientScope, clientContextType, false, clientType, null, true, clientCreator))

    val serviceBinder = Bind(
        GenericJVMTypeTokenDelegate(
            typeToken(OkHttpClientTypeToken().superType) as JVMTypeToken<OkHttpClient>,
            OkHttpClient::class.java
        ),
        null, null
    )
    // HttpClientProvider creates OkHttpClient, and the binder and created type are the same.
    val serviceCreator = HttpClientProvider
    val serviceScope = scope
    val serviceContextType = contextType
    explicitContext
    val serviceType = GenericJVMTypeTokenDelegate(
        typeToken(OkHttpClientTypeToken().superType) as JVMTypeToken<OkHttpClient>,
        OkHttpClient::class.java
    )
    serviceBinder.with(Singleton(serviceScope, serviceContextType, false, serviceType, null, true, serviceCreator))

    val remoteApiBinder = Bind(
        GenericJVMTypeTokenDelegate(
            typeToken(DataSourceTokenAlt().superType) as JVMTypeToken<RemoteAppApi>,
            RemoteAppApi::class.java
        ),
        null, null
    )
    val remoteApiCreator = ApiServiceProvider
    val remoteApiScope = scope
    val remoteApiContextType = contextType
    explicitContext
    // RemoteAppApiTypeToken captures RemoteAppApi, which matches the binder's type above.
    val remoteApiType = GenericJVMTypeTokenDelegate(
        typeToken(RemoteAppApiTypeToken().superType) as JVMTypeToken<RemoteAppApi>,
        RemoteAppApi::class.java
    )
    remoteApiBinder.with(
        Singleton(remoteApiScope, remoteApiContextType, false, remoteApiType, null, true, remoteApiCreator)
    )

    val remoteSourceBinder = Bind(
        generic<RemoteAppInfoProvider>(),
        null, null
    )
    // RemoteAppRepositoryProvider must produce the RemoteAppRepository declared below, even though lookups
    // ask for RemoteAppInfoProvider.
    val remoteSourceCreator = RemoteAppRepositoryProvider
    val remoteSourceScope = scope
    val remoteSourceContextType = contextType
    explicitContext
    // Bound as RemoteAppInfoProvider, created as RemoteAppRepository
    val remoteSourceType = GenericJVMTypeTokenDelegate(
        typeToken(RemoteAppRepositoryTypeToken().superType) as JVMTypeToken<RemoteAppRepository>,
        RemoteAppRepository::class.java
    )
    remoteSourceBinder.with(
        Singleton(
            remoteSourceScope,
            remoteSourceContextType,
            false,
            remoteSourceType,
            null,
            true,
            remoteSourceCreator
        )
    )
}
