package app.di

import app.json.RemoteAppApi
import app.json.RemoteAppRepository
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * Holds no state, so one instance serves every call; each invoke builds a new RemoteAppRepository.
 */
object DataSourceProvider : Function1<qh.k_2, RemoteAppRepository> {
    override fun invoke(
        provider: qh.k_2,
    ): RemoteAppRepository {

        // A value of another type fails the RemoteAppApi cast with ClassCastException.
        return RemoteAppRepository(
            dataProvider = provider
                .d()
                .c(
                    GenericJVMTypeTokenDelegate(
                        typeToken(DataSourceToken().superType) as JVMTypeToken<RemoteAppApi>,
                        RemoteAppApi::class.java,
                    ),
                    null,
                ) as RemoteAppApi,
        )
    }
}
