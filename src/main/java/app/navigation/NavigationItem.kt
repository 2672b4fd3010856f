/*
 * Lists the navigation destinations with their menu ids and label strings, plus a lookup from menu
 * id to entry.
 */
package app.navigation

import androidx.annotation.StringRes
import com.velvatro.alarmclock.R

enum class NavigationItem(val menuItemId: Int, @StringRes private val labelRes: Int) {
    ALARMS(R.id.nav_alarms, R.string.nav_alarms),
    SETTINGS(R.id.nav_settings, R.string.nav_settings),
    UPGRADE(R.id.nav_upgrade, R.string.nav_upgrade);

    companion object {
        /**
         * Built once; if two entries shared a menu id, the later one would win.
         */
        private val itemsByIds: Map<Int, NavigationItem> = values().associateBy { it.menuItemId }
        fun getItemsByIds(): Map<Int, NavigationItem> = itemsByIds
    }
}
