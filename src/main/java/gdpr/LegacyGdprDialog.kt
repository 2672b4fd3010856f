/*
 * Builds a list dialog of the parties holding ad consent, taken from an injected GdprSource. Each
 * item shows an accented, enlarged, medium-weight name above a black, light-weight description.
 * The resource ids and size factor are public fields that are read while the dialog is built in
 * init. The neutral button opens the extended parties dialog through GdprDialogShower. This dialog
 * therefore gives both a summary and a route to the fuller list.
 */
package gdpr

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.util.resolveColorAttribute
import app.ui.view.ListDialog
import app.ui.view.SpacingItemDecoration
import app.ui.view.TypefaceSpan
import com.velvatro.alarmclock.R
import gdpr2.GdprSource
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * Wrapper for dialog containing owners of GDPR consent for ads.
 *
 * @param context to use to interrogate the system.
 */
class LegacyGdprDialog(context: Context) {

    /**
     * Colour attribute of parties names.
     */
    val accentColorRes = R.attr.colorAccent

    /**
     * Relative size of the name part of a party's entry.
     */
    val relativeSize = 1.2f

    /**
     * Font for the name part of a party's entry.
     */
    val boldFontRes = R.font.rubik_medium

    /**
     * Colour of a party's description.
     */
    val blackColorRes = android.R.color.black

    /**
     * Font for a party's description.
     */
    val lightFontRes = R.font.rubik_light

    /**
     * Dialog listing the parties.
     */
    val dialog: ListDialog

    /**
     * Dependency injection container.
     */
    private val di by closestDI(context)

    /**
     * Source of the parties holding GDPR consent for ads.
     */
    private val legacyGdprProvider: GdprSource by di.instance()

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so every style field
     * and both delegated properties above are set up before this block uses them.
     */
    init {
        // Each item from getItems() is destructured into name and description, so its type must
        // provide component1 and component2.
        dialog = ListDialog(
            context,
            legacyGdprProvider.getItems().map { (name, description) ->
                val item = SpannableStringBuilder()
                // Fonts and colours are looked up again for each item, and every lookup gives the
                // same value for a given context and theme.
                val nameFont = ResourcesCompat.getFont(context, boldFontRes)!!
                val nameColor = context.resolveColorAttribute(accentColorRes)
                // The name comes first and a newline follows it, so the description starts on its
                // own line within the same list item.
                item.append(
                    SpannableStringBuilder(name).apply {
                        setSpan(
                            ForegroundColorSpan(nameColor),
                            0,
                            name.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // Scales only the name relative to the base text size; for example, a 16sp
                        // base becomes 19.2sp at the factor 1.2.
                        setSpan(
                            RelativeSizeSpan(relativeSize),
                            0,
                            name.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            TypefaceSpan(nameFont),
                            0,
                            name.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                ).append("\n")
                // The description gets a fixed black from the platform rather than a theme
                // attribute, unlike the accented name above.
                val descriptionColor = ContextCompat.getColor(context, blackColorRes)
                val descriptionFont = ResourcesCompat.getFont(context, lightFontRes)!!
                item.append(
                    SpannableStringBuilder(description).apply {
                        setSpan(
                            ForegroundColorSpan(descriptionColor),
                            0,
                            description.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            TypefaceSpan(descriptionFont),
                            0,
                            description.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )
                // The finished item (name, newline, then description) is the lambda's result and
                // becomes one row of the dialog.
                item
            },
            title = null,
            positiveText = context.resources.getString(R.string.label_ok),
            neutralText = context.resources.getString(R.string.text_read_more),
            onNeutralClick = GdprDialogShower(this, context),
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
