/*
 * Function that loads the rubik_medium font for the given context, returning a nullable Typeface.
 */
package telrovex

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.velvatro.alarmclock.R

class MediumFontProvider(private val context: Context) : () -> Typeface? {

    override fun invoke() = ResourcesCompat.getFont(context, R.font.rubik_medium)
}
