/*
 * Reports a further Xiaomi problem under the same API 26 (O) condition as XiaomiAutostartProblem.
 * It links to the same fix page but has its own title, info and instructions.
 */
package app.torlera

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Build.MANUFACTURER
import android.os.Build.VERSION.SDK_INT
import com.velvatro.alarmclock.R

class XiaomiOtherProblem(
	context: Context,
	preferences: SharedPreferences,
	canAutoFix: Boolean
) : LinkedStartProblem(context, preferences, canAutoFix) {

	override val problemId = 9
	/**
	 * Severity 3 selects READ_MORE_TEXT, and the warning color with the info icon sets this
	 * problem apart from the critical-colored ones.
	 */
	override val severity = 3
	override val titleRes = R.string.start_problem_xiaomi_other_title
	override val problemInfoRes = R.string.start_problem_xiaomi_other_info
	override val fixDialogTextRes = R.string.start_problem_xiaomi_other_instruction
	override val fixAction: (context: Context) -> Unit = {}
	override val fixConfirmationTextRes = R.string.start_problem_linked_fix_confirmation
	override val fixLinkRes = R.string.start_problem_xiaomi_fix_link
	override val iconColorRes = R.color.start_problem_dialog_icon_warning
	override val iconRes = R.drawable.ic_sign_info

	override fun isApplicable(context: Context): Boolean =
		MANUFACTURER.equals("xiaomi", true) && SDK_INT >= Build.VERSION_CODES.O
}
