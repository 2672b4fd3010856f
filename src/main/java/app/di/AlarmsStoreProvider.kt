@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * Wraps the ValueStorage<Set<Alarm>> binding in an AlarmStore.
 */
internal object AlarmsStoreProvider : (NoArgBindingDI<Any>) -> AlarmStore {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): AlarmStore {
        val storageToken = typeToken(AlarmsStoreToken().superType) as JVMTypeToken<ValueStorage<Set<Alarm>>>
        val storage =
            builder.directDI.Instance(GenericJVMTypeTokenDelegate(storageToken, ValueStorage::class.java), null)
        return AlarmStore(
            storage = storage,
        )
    }
}
