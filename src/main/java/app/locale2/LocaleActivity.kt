/*
 * Routes every context the activity attaches or creates through LocaleManager.applyLocale, so its
 * resources use the app locale. It also recreates itself when the default locale changed while it
 * was away. onPause records Locale.getDefault() and onResume compares against that record.
 */
package app.locale2

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

open class LocaleActivity : AppCompatActivity() {
    /**
     * Captured when the activity is constructed and refreshed in each onPause.
     */
    var currentLocale: Locale = Locale.getDefault()

    /**
     * Sets [android.content.res.Configuration.setLocale] for the [newBase] context before attaching it
     * @see [android.content.res.Configuration.setLocale]
     */
    final override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.applyLocale(newBase))
    }

    /**
     * Sets [android.content.res.Configuration.setLocale]
     */
    final override fun createConfigurationContext(overrideConfiguration: Configuration): Context {
        return LocaleManager.applyLocale(super.createConfigurationContext(overrideConfiguration))
    }

    final override fun getApplicationContext(): Context {
        return super.getApplicationContext()
    }

    final override fun onResume() {
        super.onResume()

        // Example: paused while the default is en, another screen sets de, so on resume de != en
        // and recreate() runs.
        if (currentLocale != Locale.getDefault())
            recreate()
    }

    override fun onPause() {
        super.onPause()

        currentLocale = Locale.getDefault()
    }
}
