package legal

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat
import app.eula.EulaSource
import app.ui.view.ListDialog
import app.ui.view.SpacingItemDecoration
import app.ui.view.TypefaceSpan
import com.velvatro.alarmclock.R
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * Wrapper for the dialog with the licence agreement (EulaSource): each section's title, in the
 * medium font, above its text.
 *
 * @param context to use to interrogate the system; it must reach a DI container.
 */
class PrivacyPolicyDialog(context: Context) {

    private val di by closestDI(context)

    private val eulaSource: EulaSource by di.instance()

    val dialog: ListDialog

    init {
        val titleFont = ResourcesCompat.getFont(context, R.font.rubik_medium)!!
        dialog = ListDialog(
            context,
            eulaSource.getEulaItems().map { (title, text) ->
                SpannableStringBuilder()
                    .append(SpannableStringBuilder(title).apply {
                        setSpan(TypefaceSpan(titleFont), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    })
                    .append("\n")
                    .append(text)
            },
            positiveText = context.resources.getString(R.string.label_ok),
            itemDecoration = SpacingItemDecoration(
                0,
                0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.resources.displayMetrics).toInt(),
                0
            )
        )
    }
}
