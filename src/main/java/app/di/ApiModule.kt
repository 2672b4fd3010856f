package app.di

import app.json.RemoteAppApi
import app.json.RemoteAppRepository
import app.json.RemoteAppSource
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * Module named "API". All four bindings are built with qh.v_2 from a scope, a context type, a
 * created type and a creator.
 */
internal val apiModule = nh.w_2.g_2("API") {
    val clientBinder = d(
        GenericJVMTypeTokenDelegate(
            typeToken(ApiClientBindingTypeToken().superType) as JVMTypeToken<zc.y_2>,
            zc.y_2::class.java
        ),
        null
    )
    // TaskExecutor creates zc.y_2, keyed and typed through ApiClientBindingTypeToken and
    // ApiClientTypeToken.
    val clientCreator = TaskExecutor
    val clientScope = b()
    val clientContextType = a()
    e()
    val clientType = GenericJVMTypeTokenDelegate(
        typeToken(ApiClientTypeToken().superType) as JVMTypeToken<zc.y_2>,
        zc.y_2::class.java
    )
    clientBinder.a(qh.v_2(clientScope, clientContextType, false, clientType, null, true, clientCreator))

    val serviceBinder = d(
        GenericJVMTypeTokenDelegate(
            typeToken(ApiServiceBindingTypeToken().superType) as JVMTypeToken<yg.v_2>,
            yg.v_2::class.java
        ),
        null
    )
    // HttpClientProvider creates yg.v_2, and the binder and created type are the same.
    val serviceCreator = HttpClientProvider
    val serviceScope = b()
    val serviceContextType = a()
    e()
    val serviceType = GenericJVMTypeTokenDelegate(
        typeToken(ApiServiceTypeToken().superType) as JVMTypeToken<yg.v_2>,
        yg.v_2::class.java
    )
    serviceBinder.a(qh.v_2(serviceScope, serviceContextType, false, serviceType, null, true, serviceCreator))

    val remoteApiBinder = d(
        GenericJVMTypeTokenDelegate(
            typeToken(RemoteAppApiBindingTypeToken().superType) as JVMTypeToken<RemoteAppApi>,
            RemoteAppApi::class.java
        ),
        null
    )
    val remoteApiCreator = ApiServiceProvider
    val remoteApiScope = b()
    val remoteApiContextType = a()
    e()
    // AlarmStorageTypeToken captures RemoteAppApi, which matches the binder's type above.
    val remoteApiType = GenericJVMTypeTokenDelegate(
        typeToken(AlarmStorageTypeToken().superType) as JVMTypeToken<RemoteAppApi>,
        RemoteAppApi::class.java
    )
    remoteApiBinder.a(
        qh.v_2(remoteApiScope, remoteApiContextType, false, remoteApiType, null, true, remoteApiCreator)
    )

    val remoteSourceBinder = d(
        GenericJVMTypeTokenDelegate(
            typeToken(RemoteAppSourceBindingTypeToken().superType) as JVMTypeToken<RemoteAppSource>,
            RemoteAppSource::class.java
        ),
        null
    )
    // DataSourceProvider must produce the RemoteAppRepository declared below, even though lookups
    // ask for RemoteAppSource.
    val remoteSourceCreator = DataSourceProvider
    val remoteSourceScope = b()
    val remoteSourceContextType = a()
    e()
    // Bound as RemoteAppSource, created as RemoteAppRepository
    val remoteSourceType = GenericJVMTypeTokenDelegate(
        typeToken(RemoteAppRepositoryTypeToken().superType) as JVMTypeToken<RemoteAppRepository>,
        RemoteAppRepository::class.java
    )
    remoteSourceBinder.a(
        qh.v_2(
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
