package app.di

import app.fenviria.TelroVexHolder
import app.fenviria.TelroVexStorage
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * The holder depends only on the TelroVexStorage interface. Whichever implementation is bound
 * gets wrapped unchanged.
 */
object AlarmDataSourceProvider : (qh.k_2<*>) -> TelroVexHolder {
    override fun invoke(binding: qh.k_2<*>): TelroVexHolder {
        val directDi = binding.d()
        val storageToken = typeToken(AlarmDataSourceTypeToken().superType) as JVMTypeToken<TelroVexStorage>
        val storage = directDi.c(
            GenericJVMTypeTokenDelegate(storageToken, TelroVexStorage::class.java),
            null
        ) as TelroVexStorage
        return TelroVexHolder(storage)
    }
}
