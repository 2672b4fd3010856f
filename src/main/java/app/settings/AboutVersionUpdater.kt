/*
 * Takes each latest remote version code and rewrites the About version entry. A null value leaves
 * the entry unchanged. A newer value gets an update summary and a click that opens the store. Any
 * other value gets an up-to-date summary and no click.
 */
package app.settings

import app.util.findPref
import com.velvatro.alarmclock.R

internal class AboutVersionUpdater(
    private val aboutFragment: AboutFragment
) : (Int?) -> Unit {
    override fun invoke(latestVersion: Int?) {
        if (latestVersion == null) return
        // A newer version than this build is available
        if (latestVersion > 280) {
            aboutFragment.findPref(R.string.settings_about_version_key)!!.apply {
                summary = aboutFragment.getString(
                    R.string.settings_about_version_update_text,
                    aboutFragment.getString(R.string.market_name)
                )
                setOnPreferenceClickListener {
                    aboutFragment.openMarketPageInBrowser()
                    true
                }
            }
        } else {
            aboutFragment.findPref(R.string.settings_about_version_key)!!.apply {
                summary = aboutFragment.getString(R.string.settings_about_version_up_to_date_text)
                // Clearing the listener removes any click set by an earlier update result.
                onPreferenceClickListener = null
            }
        }
    }
}
