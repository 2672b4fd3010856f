package app.listeners

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.velvatro.alarmclock.R

/**
 * Opens the share-ideas page. A detached fragment opens nothing; the click still counts as handled.
 */
class ShareIdeasListener(private val fragment: Fragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        fragment.context?.let {
            it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.getString(R.string.settings_help_share_ideas_link))))
        }
        return true
    }
}
