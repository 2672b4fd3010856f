package app.ringtone2

import android.text.SpannableString
import android.text.Spanned
import androidx.core.content.res.ResourcesCompat
import app.ui.view.CustomTypefaceSpan
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseTabLayout
import w4.b_2

class RingtoneTabListener(val tabLayout: RingtoneChooseTabLayout) : b_2.c_2 {
    override fun a() {}

    /**
     * Replaces the title with a copy that uses Rubik Medium over its full length. A null title is
     * passed on as null.
     */
    override fun b(tab: b_2.f_2?) {
        tab?.run {
            a(b?.let { title ->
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

    /**
     * Setting the plain string drops any typeface span that b added.
     */
    override fun c(tab: b_2.f_2) {
        tab.a(tab.b?.toString())
    }
}
