/*
 * Pairs the full list of Theme constants with the storage's current-theme LiveData, which is
 * fetched once at construction.
 */
package theme

import app.events2.ListLiveData
import androidx.lifecycle.LiveData
import com.belmenix.icantwakeup.model.entity.Theme

class ThemeHolder(
    val themeStorage: ThemeStorage
) {
    val themes = ListLiveData(Theme.values().toList())
    val themeLiveData: LiveData<Theme> = themeStorage.getTheme()
}
