// Stand-in for the renamed preference-delegate library (imported as hc.*, prefs.*, preferences.*, prefdelegate.*, app.prefs.delegate.*).
package prefs

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * One key of [preferences]: [get] reads it through [adapter] (a SharedPreferences getter such as
 * getString) with [defaultValue] for a missing key, [set] writes it through [setterAdapter] (an
 * Editor putter such as putString) and applies at once. The adapters must match T.
 */
open class SharedPreference<T>(
    val preferences: SharedPreferences,
    val key: String,
    adapter: SharedPreferences.(String, Nothing) -> Any?,
    setterAdapter: SharedPreferences.Editor.(String, Nothing) -> SharedPreferences.Editor,
    val defaultValue: T
) {

    @Suppress("UNCHECKED_CAST")
    private val getter = adapter as SharedPreferences.(String, T) -> T

    @Suppress("UNCHECKED_CAST")
    private val setter = setterAdapter as SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor

    fun get(): T = preferences.getter(key, defaultValue)

    fun set(value: T) {
        preferences.edit().setter(key, value).apply()
    }
}

/**
 * The value of one preference as LiveData: while observed it holds the stored value and follows
 * every change of the key; [set] stores a new value.
 */
class PreferenceLiveData<T>(private val preference: SharedPreference<T>) : LiveData<T>(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    constructor(
        preferences: SharedPreferences,
        key: String,
        adapter: SharedPreferences.(String, Nothing) -> Any?,
        setterAdapter: SharedPreferences.Editor.(String, Nothing) -> SharedPreferences.Editor,
        defaultValue: T
    ) : this(SharedPreference(preferences, key, adapter, setterAdapter, defaultValue))

    fun set(value: T) = preference.set(value)

    /** Observes without a lifecycle, for the whole life of the process. */
    fun attach(observer: Observer<in T>) = observeForever(observer)

    override fun onActive() {
        value = preference.get()
        // SharedPreferences keeps listeners weakly; this object is held by its observers' sources.
        preference.preferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onInactive() {
        preference.preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // A null key means the preferences were cleared.
        if (key == null || key == preference.key) value = preference.get()
    }
}

/** LiveData of [preference]'s value passed through [mapper]. */
fun <T, R> mapToLiveData(preference: SharedPreference<T>, mapper: (T) -> R): MediatorLiveData<R> =
    ViewUtil.mapLiveData(PreferenceLiveData(preference), mapper)

object ViewUtil {

    /** Every value of [source] passed through [mapper]. */
    fun <T, R> mapLiveData(source: LiveData<T>, mapper: (T) -> R): MediatorLiveData<R> {
        val result = MediatorLiveData<R>()
        result.addSource(source) { result.value = mapper(it) }
        return result
    }
}
