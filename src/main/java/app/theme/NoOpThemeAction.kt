/*
 * A theme callback that ignores its argument, for observers needing none.
 */
package app.theme

import com.belmenix.icantwakeup.model.entity.Theme

object NoOpThemeAction : (Theme) -> Unit {

    override fun invoke(theme: Theme) {}

}
