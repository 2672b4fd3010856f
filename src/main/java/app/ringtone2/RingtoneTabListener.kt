/*
 * Shows the selected ringtone tab's title in the rubik_medium font. When the tab loses selection,
 * its title goes back to plain text. Reselecting a tab does nothing.
 */
package app.ringtone2

import android.text.SpannableString
import android.text.Spanned
import androidx.core.content.res.ResourcesCompat
import app.ui.view.CustomTypefaceSpan
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseTabLayout
import com.google.android.material.tabs.TabLayout

class RingtoneTabListener(val tabLayout: RingtoneChooseTabLayout) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.run {
            // The span covers the whole title. A tab with null text stays null.
            setText(text?.let { title ->
                SpannableString(title).apply {
                    setSpan(
                        CustomTypefaceSpan(
                            ResourcesCompat.getFont(
                                tabLayout.context,
                                R.font.rubik_medium
                            )
                        ), 0, title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            })
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Converting to a String drops the font span added in onTabSelected, so the title shows in
        // the tab's default typeface again.
        tab.setText(tab.text?.toString())
    }
}
