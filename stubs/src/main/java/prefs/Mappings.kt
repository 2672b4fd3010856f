// Stand-in for the renamed preference-delegate library (imported as hc.*, prefs.*, preferences.*, prefdelegate.*, app.prefs.delegate.*).
package prefs

import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Views [property] through a conversion: reads give fromStored(stored value), writes store
 * toStored(value); writing null removes the key.
 */
fun <T : Any, R> mapPreference(fromStored: (T) -> R, toStored: (R & Any) -> T, property: PrefProperty<T?>): ReadWriteProperty<Any?, R> =
    object : ReadWriteProperty<Any?, R> {
        override fun getValue(thisRef: Any?, property2: KProperty<*>): R =
            fromStored(checkNotNull(property.getValue(thisRef, property2)))

        override fun setValue(thisRef: Any?, property2: KProperty<*>, value: R) =
            property.setValue(thisRef, property2, value?.let(toStored))
    }

/**
 * Read-only view of [property] through fromStored; a key that is not stored reads as null.
 */
fun <T : Any, R> mapNullablePreference(property: PrefPropertyNullable<T?>, fromStored: (T) -> R): ReadOnlyProperty<Any?, R?> =
    ReadOnlyProperty { thisRef, property2 -> property.getValue(thisRef, property2)?.let(fromStored) }
