/*
 * Builds a list dialog of ad parties in which each party's name is styled as a link to its policy.
 * All the work happens in the constructor. Two string arrays are read from resources and paired by
 * index into spanned items. These are handed to the dialog along with an OK button and spacing
 * between items.
 */
package gdpr

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.view.ListDialog
import app.ui.view.SpacingItemDecoration
import app.ui.view.TypefaceSpan
import com.velvatro.alarmclock.R
import org.kodein.di.android.closestDI

/**
 * Wrapper for extended dialog containing names of parties in GDPR consent dialog for ads.
 *
 * @param context to use to interrogate the system.
 */
class GdprPartiesDialog(context: Context) {

    /**
     * Dependency injection container.
     */
    private val di by closestDI(context)

    /**
     * Dialog listing the parties with links to their policies.
     */
    val dialog: ListDialog

    init {
        val parties = context.resources.getStringArray(R.array.gdpr_ads_parties)
        // Policies are paired with parties by position, so this array must be at least as long as
        // parties or indexing it in the mapping throws; any extra entries are ignored.
        val partyPolicies = context.resources.getStringArray(R.array.gdpr_ads_parties_policies)
        val partyColor = ContextCompat.getColor(context, android.R.color.black)
        // If getFont returns null, the !! makes construction fail with a NullPointerException.
        val partyFont = ResourcesCompat.getFont(context, R.font.rubik_light)!!
        // The spacing is 5dp converted to pixels and truncated, so a display density of 2.0 gives
        // 10 px.
        dialog = ListDialog(
            context,
            parties.mapIndexed { index, party ->
                val partyPolicy = partyPolicies[index]
                // Each item is an outer builder wrapping the styled name; all three spans cover
                // the whole name, from index 0 to its length.
                SpannableStringBuilder().append(
                    SpannableStringBuilder(party).apply {
                        // URLSpan attaches the policy string at the same index as the party, so
                        // the name carries its own policy link.
                        setSpan(
                            URLSpan(partyPolicy),
                            0,
                            party.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            ForegroundColorSpan(partyColor),
                            0,
                            party.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            TypefaceSpan(partyFont),
                            0,
                            party.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )
            },
            title = null,
            positiveText = context.resources.getString(R.string.label_ok),
            locked = false,
            itemDecoration = SpacingItemDecoration(
                0,
                0,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5f,
                    context.resources.displayMetrics
                ).toInt(),
                0
            )
        )
    }

}
