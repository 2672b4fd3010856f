package app.alarm.serialization

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.content.res.ResourcesCompat
import app.ui.view.TypefaceSpan
import com.velvatro.alarmclock.R
import settings.privacy.CallbackClickableSpan

/**
 * Builds the ads consent description, whose link label (in place of its placeholder) runs the
 * given action when tapped. The text view needs LinkMovementMethod for the tap to arrive.
 */
object Linkifier {

    fun linkify(context: Context, onLinkClick: () -> Unit): CharSequence {
        val resources = context.resources
        val description = resources.getString(R.string.onboarding_screen_ads_type_description)
        val linkPlaceholder = resources.getString(R.string.onboarding_screen_ads_type_link_placeholder)
        val linkLabel = resources.getString(R.string.onboarding_screen_ads_type_link_label)

        // A description without the placeholder is shown as it is, without a link.
        val linkStart = description.indexOf(linkPlaceholder)
        if (linkStart < 0) return description
        val linkEnd = linkStart + linkLabel.length

        return SpannableStringBuilder(description).apply {
            replace(linkStart, linkStart + linkPlaceholder.length, linkLabel)
            setSpan(CallbackClickableSpan(onLinkClick), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(TypefaceSpan(ResourcesCompat.getFont(context, R.font.rubik_medium)!!), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
