/*
 * Abstracts theme persistence: setTheme stores a choice, and getTheme exposes it as observable
 * LiveData.
 */
package theme

import androidx.lifecycle.LiveData
import com.belmenix.icantwakeup.model.entity.Theme

interface ThemeStorage {
    fun setTheme(theme: Theme)
    fun getTheme(): LiveData<Theme>
}
