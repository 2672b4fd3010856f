@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.app.Application
import app.jsonstorage.ValueStorage
import data.permissions.UriPermissionManager
import org.kodein.di.instance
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
        // The read grants of the alarms' custom task files (rewrite texts, match pairs) follow the stored alarms;
        // files that can no longer be read are cleared from them now.
        val uriPermissionManager = UriPermissionManager(builder.directDI.instance<Application>())
        return AlarmStore(
            storage = storage,
        ).also { store ->
            store.addListener(uriPermissionManager)
            uriPermissionManager.reviewAllUris(store)
        }
    }
}
