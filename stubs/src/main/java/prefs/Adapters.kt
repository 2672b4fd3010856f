// Stand-in for the renamed preference-delegate library (imported as hc.*, prefs.*, preferences.*, prefdelegate.*, app.prefs.delegate.*).
package prefs

import android.content.SharedPreferences

/** SharedPreferences getters, one per stored type: (preferences, key, default) -> value. */
object BooleanAdapter : (SharedPreferences, String, Boolean) -> Boolean {
    override fun invoke(preferences: SharedPreferences, key: String, default: Boolean) = preferences.getBoolean(key, default)
}

object FloatAdapter : (SharedPreferences, String, Float) -> Float {
    override fun invoke(preferences: SharedPreferences, key: String, default: Float) = preferences.getFloat(key, default)
}

object IntAdapter : (SharedPreferences, String, Int) -> Int {
    override fun invoke(preferences: SharedPreferences, key: String, default: Int) = preferences.getInt(key, default)
}

object LongAdapter : (SharedPreferences, String, Long) -> Long {
    override fun invoke(preferences: SharedPreferences, key: String, default: Long) = preferences.getLong(key, default)
}

object StringAdapter : (SharedPreferences, String, String?) -> String? {
    override fun invoke(preferences: SharedPreferences, key: String, default: String?): String? = preferences.getString(key, default)
}

object StringSetAdapter : (SharedPreferences, String, Set<String>?) -> Set<String>? {
    override fun invoke(preferences: SharedPreferences, key: String, default: Set<String>?): Set<String>? = preferences.getStringSet(key, default)
}

/** Editor putters, one per stored type: (editor, key, value) -> editor. */
object BooleanSetterAdapter : (SharedPreferences.Editor, String, Boolean) -> SharedPreferences.Editor {
    override fun invoke(editor: SharedPreferences.Editor, key: String, value: Boolean): SharedPreferences.Editor = editor.putBoolean(key, value)
}

object FloatSetterAdapter : (SharedPreferences.Editor, String, Float) -> SharedPreferences.Editor {
    override fun invoke(editor: SharedPreferences.Editor, key: String, value: Float): SharedPreferences.Editor = editor.putFloat(key, value)
}

object IntSetterAdapter : (SharedPreferences.Editor, String, Int) -> SharedPreferences.Editor {
    override fun invoke(editor: SharedPreferences.Editor, key: String, value: Int): SharedPreferences.Editor = editor.putInt(key, value)
}

object LongSetterAdapter : (SharedPreferences.Editor, String, Long) -> SharedPreferences.Editor {
    override fun invoke(editor: SharedPreferences.Editor, key: String, value: Long): SharedPreferences.Editor = editor.putLong(key, value)
}

object NullableStringAdapter : (SharedPreferences.Editor, String, String?) -> SharedPreferences.Editor {
    override fun invoke(editor: SharedPreferences.Editor, key: String, value: String?): SharedPreferences.Editor = editor.putString(key, value)
}

object NullableStringSetAdapter : (SharedPreferences.Editor, String, Set<String>?) -> SharedPreferences.Editor {
    override fun invoke(editor: SharedPreferences.Editor, key: String, value: Set<String>?): SharedPreferences.Editor = editor.putStringSet(key, value)
}
