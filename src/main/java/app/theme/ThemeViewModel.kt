package app.theme

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.events2.ListLiveData
import app.injection.di
import app.support.DiViewModelLazy
import com.belmenix.icantwakeup.model.entity.Theme
import com.belmenix.icantwakeup.model.theme.ThemeManager
import org.kodein.di.DI
import org.kodein.type.JVMTypeToken
import org.kodein.type.c_2
import org.kodein.type.p_2
import org.kodein.type.s_2

class ThemeViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val di: DI by application.di

    /**
     * The manager is resolved lazily from the application's DI container, which needs di declared
     * above it.
     */
    val themeManager: ThemeManager by DiViewModelLazy(
        di,
        c_2(s_2.d(ThemeTypeToken().superType) as JVMTypeToken<ThemeManager>, ThemeManager::class.java),
        null
    )

    /**
     * Reading themeManager here runs the lazy lookup when the ViewModel is constructed, not on
     * first use.
     */
    val themes: ListLiveData<Theme> = themeManager.themes

    val currentTheme: LiveData<Theme> = themeManager.themeLiveData

    private class ThemeTypeToken : p_2<ThemeManager>()

}
