/*
 * Flags devices whose maker appears in a fixed list, and builds the problem's title, info and
 * instruction texts around that maker's name and fix link. The maker is found once, lazily, by
 * comparing Build.MANUFACTURER case-insensitively with each entry's name label; construction then
 * reads it to set fixLinkRes and manufacturerName. fixAction does nothing, so accepting the dialog
 * only stores USER_FIX_NEEDED and leaves the user to follow the link.
 */
package app.torlera

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Build.MANUFACTURER
import android.os.Build.VERSION.SDK_INT
import android.text.Html
import androidx.annotation.StringRes
import com.velvatro.alarmclock.R

class ManufacturerProblem(
	context: Context,
	preferences: SharedPreferences,
	canAutoFix: Boolean
) : LinkedStartProblem(context, preferences, canAutoFix) {

	override val problemId = 10
	/**
	 * Severity 3 selects the READ_MORE_TEXT dialog in createProblemItem.
	 */
	override val severity = 3
	override val titleRes = R.string.start_problem_online_fix_title
	override val problemInfoRes = R.string.start_problem_online_fix_info
	override val fixDialogTextRes = R.string.start_problem_online_fix_instruction
	override val fixAction: (context: Context) -> Unit = {}
	override val fixConfirmationTextRes = R.string.start_problem_linked_fix_confirmation
	override val iconColorRes = R.color.start_problem_dialog_icon_critical
	override val iconRes = R.drawable.ic_sign_warning

	/**
	 * False when no entry matched; otherwise the matched entry's existenceCheck decides, so
	 * Samsung counts only on API 30 (R) and later.
	 */
	override fun isApplicable(context: Context) = currentManufacturer?.existenceCheck?.invoke() ?: false

	/**
	 * Must stay declared above fixLinkRes and manufacturerName, because their initializers trigger
	 * the lazy lookup, which would otherwise read this list before it is set.
	 */
	private val manufacturers = listOf(
		ProblematicManufacturer(
			name = context.getString(R.string.start_problem_huawei_name_label),
			fixLink = R.string.start_problem_huawei_fix_link,
			existenceCheck = { true }
		),
		ProblematicManufacturer(
			name = context.getString(R.string.start_problem_oneplus_name_label),
			fixLink = R.string.start_problem_oneplus_fix_link,
			existenceCheck = { true }
		),
		ProblematicManufacturer(
			name = context.getString(R.string.start_problem_xiaomi_name_label),
			fixLink = R.string.start_problem_xiaomi_fix_link,
			existenceCheck = { true }
		),
		ProblematicManufacturer(
			name = context.getString(R.string.start_problem_meizu_name_label),
			fixLink = R.string.start_problem_meizu_fix_link,
			existenceCheck = { true }
		),
		ProblematicManufacturer(
			name = context.getString(R.string.start_problem_asus_name_label),
			fixLink = R.string.start_problem_asus_fix_link,
			existenceCheck = { true }
		),
		ProblematicManufacturer(
			name = context.getString(R.string.start_problem_wiko_name_label),
			fixLink = R.string.start_problem_wiko_fix_link,
			existenceCheck = { true }
		),
		ProblematicManufacturer(
			name = context.getString(R.string.start_problem_oppo_name_label),
			fixLink = R.string.start_problem_oppo_fix_link,
			existenceCheck = { true }
		),
		ProblematicManufacturer(
			name = context.getString(R.string.start_problem_vivo_name_label),
			fixLink = R.string.start_problem_vivo_fix_link,
			existenceCheck = { true }
		),
		ProblematicManufacturer(
			name = context.getString(R.string.start_problem_realme_name_label),
			fixLink = R.string.start_problem_realme_fix_link,
			existenceCheck = { true }
		),
		ProblematicManufacturer(
			name = context.getString(R.string.start_problem_blackview_name_label),
			fixLink = R.string.start_problem_blackview_fix_link,
			existenceCheck = { true }
		),
		ProblematicManufacturer(
			name = context.getString(R.string.start_problem_samsung_name_label),
			fixLink = R.string.start_problem_samsung_fix_link,
			existenceCheck = { SDK_INT >= Build.VERSION_CODES.R }
		)
	)

	private val currentManufacturer: ProblematicManufacturer? by lazy {
		// The first entry in list order whose localized name label equals the maker, ignoring
		// case, wins; no match gives null.
		manufacturers.asSequence()
			.firstOrNull { MANUFACTURER.equals(other = it.name, ignoreCase = true) }
	}

	/**
	 * Read once at construction; it is 0 when no entry matched, which is also when isApplicable is
	 * false.
	 */
	override val fixLinkRes = currentManufacturer?.fixLink ?: 0

	private val manufacturerName = currentManufacturer?.name ?: "NO NAME!"

	override val fixDialogText: CharSequence
		get() {
			val link = context.getString(fixLinkRes)

			// The instruction string takes the maker name as its first argument and the anchor as
			// its second. Newlines become <br> because HTML parsing would fold them into spaces.
			return context.getString(
				fixDialogTextRes,
				manufacturerName,
				String.format("<a href=\"%s\">" + link + "</a>", link)
			).replace("\n", "<br>").let {
				if (SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
				else Html.fromHtml(it)
			}
		}

	override val problemInfo get() = context.getString(problemInfoRes, manufacturerName)

	override val title get() = context.getString(titleRes, manufacturerName)

	/**
	 * existenceCheck adds a condition beyond the name match; only the Samsung entry uses one that
	 * is not constant.
	 */
	private data class ProblematicManufacturer(
		val name: String,
		@StringRes val fixLink: Int,
		val existenceCheck: (() -> Boolean)
	)
}
