/*
 * Exposes the ThemeHolder resolved from the nearest Kodein DI container together with its theme
 * list and current-theme LiveData, so screens sharing one instance observe the same sources.
 */
package app.theme

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.events2.ListLiveData
import com.belmenix.icantwakeup.model.entity.Theme
import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import theme.ThemeHolder

class ThemeViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val di: DI by closestDI(application)

    val themeManager: ThemeHolder by di.instance()

    val themes: ListLiveData<Theme> = themeManager.themes

    val currentTheme: LiveData<Theme> = themeManager.themeLiveData

}
