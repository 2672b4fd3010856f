/*
 * Gives the ringtone chooser pager one page per RingtoneSource, in ordinal order. Each page is a
 * RingtoneChoosePageFragment that gets its source as a parcelable argument.
 */
package app.ringtone2

import android.content.res.Resources
import androidx.fragment.app.FragmentManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import ringtone2.RingtoneSource
import java.util.Locale

class RingtoneChoosePagerAdapter(
    private val resources: Resources?,
    fragmentManager: FragmentManager
) :
    FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int {
        return RingtoneSource.values().size
    }

    /**
     * The page of the source at this position lists that source's ringtones.
     */
    override fun getItem(position: Int): Fragment = RingtoneChoosePageFragment().apply {
        // The key "ringtoneType" must match the key the page fragment reads.
        arguments = Bundle().apply { putParcelable("ringtoneType", RingtoneSource.values()[position]) }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // With no Resources the title is null. Otherwise it is the source's name string in upper
        // case for the default locale.
        return resources?.getString(RingtoneSource.values()[position].nameRes)?.uppercase(Locale.getDefault())
    }
}
