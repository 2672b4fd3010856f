/*
 * Sets an activity's theme from the shared ThemeViewModel before its views exist, and recreates
 * the activity whenever the observed style differs from the one last applied.
 */
package app.theme

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.livedata.observeNonNull

object ThemeApplier {

    fun applyTheme(activity: FragmentActivity) {
        var styleRes: Int

        ViewModelProvider(activity)[ThemeViewModel::class.java].run {
            // Registers a do-nothing observer before the value is read; with no value yet, the
            // read fails with an error.
            currentTheme.observeNonNull(NoOpThemeAction)
            styleRes = currentTheme.value?.styleRes ?: error("Theme not initialized")
            activity.setTheme(styleRes)

            // on theme change, keep reference to the current theme and update activity
            currentTheme.observe(LifecycleOwner { activity.lifecycle }) { theme ->
                if (styleRes != theme.styleRes) {
                    // The first delivery carries the theme just applied, so only later style
                    // changes recreate.
                    styleRes = theme.styleRes
                    activity.recreate()
                }
            }
        }
    }

}
