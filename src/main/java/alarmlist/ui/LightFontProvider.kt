/*
 * Loads the rubik_light font resource with the holder's context, as a lazy initializer, so it runs
 * on first use.
 */
package alarmlist.ui

import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.velvatro.alarmclock.R

class LightFontProvider(private val holder: AlarmListItemViewHolder) : () -> Typeface? {
    override fun invoke(): Typeface? {
        return ResourcesCompat.getFont(holder.context, R.font.rubik_light)
    }
}
