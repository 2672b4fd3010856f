package app.locale2

import android.app.Application
import android.content.Context
import android.content.res.Configuration

open class LocaleApplication : Application() {
    /**
     * Sets [android.content.res.Configuration.setLocale] for the [base] context before attaching it
     * @see [android.content.res.Configuration.setLocale]
     */
    final override fun attachBaseContext(base: Context) {
        // The locale is applied before super, so the base context carries the app locale from the
        // start.
        super.attachBaseContext(LocaleManager.applyLocale(base))
    }

    /**
     * @see [android.content.res.Configuration.setLocale]
     */
    final override fun getApplicationContext(): Context {
        // The application context stays this Application, since callers cast it to App and take
        // its DI container; applying the locale keeps its configuration on the app locale.
        LocaleManager.applyLocale(this)
        return this
    }

    /**
     * Sets [android.content.res.Configuration.setLocale]
     */
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // A system configuration change can bring back the system locale, so the app locale is
        // applied again. Only the side effects of this call matter, because its return value is
        // dropped.
        LocaleManager.applyLocale(this)
    }
}
