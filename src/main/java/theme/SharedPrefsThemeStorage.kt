/*
 * Persists the chosen theme as its enum name under the preference key "theme" and exposes it as
 * LiveData<Theme>. setTheme writes the name through a PreferenceLiveData. The same store logs each
 * emitted value through ThemeLogger and feeds a mapped LiveData that turns names back into Theme
 * constants. When nothing is stored, the name of Theme._DEFAULT is used.
 */
package theme

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.belmenix.icantwakeup.model.entity.Theme
import prefs.PreferenceLiveData
import prefs.ViewUtil
import kotlin.reflect.KClass

internal class SharedPrefsThemeStorage(
    prefs: SharedPreferences
) : ThemeStorage {
    private val store: PreferenceLiveData<String>

    override fun setTheme(theme: Theme) = store.set(theme.name)

    private val themeLiveData: MediatorLiveData<Theme>

    init {
        val defaultName = Theme._DEFAULT.name

        // Read and write accessors are chosen by the stored value's type
        val getterType: KClass<*> = String::class
        // getterType is fixed to String, so this picks getString; setterType below is fixed the
        // same way, so putString is picked and the other branches never run.
        val getter = when (getterType) {
            Boolean::class -> SharedPreferences::getBoolean
            Float::class -> SharedPreferences::getFloat
            Int::class -> SharedPreferences::getInt
            Long::class -> SharedPreferences::getLong
            String::class -> SharedPreferences::getString
            Set::class -> SharedPreferences::getStringSet
            else -> throw IllegalStateException("Illegal type")
        }
        val setterType: KClass<*> = String::class
        val setter = when (setterType) {
            Boolean::class -> SharedPreferences.Editor::putBoolean
            Float::class -> SharedPreferences.Editor::putFloat
            Int::class -> SharedPreferences.Editor::putInt
            Long::class -> SharedPreferences.Editor::putLong
            String::class -> SharedPreferences.Editor::putString
            Set::class -> SharedPreferences.Editor::putStringSet
            else -> throw IllegalStateException("Illegal type")
        }

        store = PreferenceLiveData(prefs, "theme", getter, setter, defaultName)
        store.attach(Observer(ThemeLogger))
        // Enum valueOf throws IllegalArgumentException for a stored name that matches no Theme
        // constant.
        themeLiveData = ViewUtil.mapLiveData(store) { Theme.valueOf(it) }
    }

    override fun getTheme(): LiveData<Theme> = themeLiveData
}
