package app.ringtone2

import android.content.res.Resources
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.o0_2
import ringtone2.RingtoneSource
import java.util.Locale

class RingtoneChoosePagerAdapter(
    private val resources: Resources?,
    fragmentManager: FragmentManager
) :
    o0_2(fragmentManager) {

    /**
     * One page per RingtoneSource, so the page index equals the enum ordinal.
     */
    override fun getCount(): Int {
        return RingtoneSource.values().size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Returns null when no Resources were supplied.
        return resources?.getString(RingtoneSource.values()[position].nameRes)?.uppercase(Locale.getDefault())
    }
}
