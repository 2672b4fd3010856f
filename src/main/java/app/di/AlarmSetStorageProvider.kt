/*
 * Assembles AlarmSetStorage from two DI lookups: a ValueStorage<String> bound under the tag
 * "alarms", and the untagged Json instance. The Json type comes from TimeSourceToken's superType,
 * cast to a typed token so that it can be paired with the raw Json class. Both dependencies are
 * looked up again on every invoke, and they are passed to the constructor as storage first, then
 * json.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import alarmutil.AlarmSetStorage
import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.generic
import org.kodein.type.typeToken
import kotlinx.serialization.json.Json

internal object AlarmSetStorageProvider : (NoArgBindingDI<Any>) -> AlarmSetStorage {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): AlarmSetStorage {
        // The lookup is by the tag "alarms", so an untagged ValueStorage<String> binding does not
        // satisfy it.
        val storage: ValueStorage<String> =
            builder.directDI.Instance(
                type = generic<ValueStorage<String>>(),
                tag = "alarms"
            )
        val jsonToken = typeToken(TimeSourceToken().superType) as JVMTypeToken<Json>
        val json = builder.directDI.Instance(GenericJVMTypeTokenDelegate(jsonToken, Json::class.java), null)
        return AlarmSetStorage(
            storage,
            json,
        )
    }
}
