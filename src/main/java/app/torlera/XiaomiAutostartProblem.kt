/*
 * Reports the autostart problem for Xiaomi devices on API 26 (O) or later, and shares its problem
 * info with SamsungProblem. The fix is instructions plus a link, and fixAction does nothing.
 */
package app.torlera

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Build.MANUFACTURER
import android.os.Build.VERSION.SDK_INT
import com.velvatro.alarmclock.R

class XiaomiAutostartProblem(
	context: Context,
	preferences: SharedPreferences,
	canAutoFix: Boolean
) : LinkedStartProblem(context, preferences, canAutoFix) {

	override val problemId = 8
	/**
	 * Severity 2 selects WARNING_DIALOG. In computeStatus, a stored IGNORED with canAutoFix stays
	 * IGNORED while the problem applies.
	 */
	override val severity = 2
	override val titleRes = R.string.start_problem_xiaomi_autostart_title
	override val problemInfoRes = R.string.start_problem_non_standard_battery_optimization
	override val fixDialogTextRes = R.string.start_problem_xiaomi_autostart_instruction
	override val fixAction: (context: Context) -> Unit = {}
	override val fixConfirmationTextRes = R.string.start_problem_linked_fix_confirmation
	override val fixLinkRes = R.string.start_problem_xiaomi_fix_link
	override val iconColorRes = R.color.start_problem_dialog_icon_critical
	override val iconRes = R.drawable.ic_sign_warning

	/**
	 * This is the same condition as XiaomiOtherProblem, so both problems apply together.
	 */
	override fun isApplicable(context: Context): Boolean =
		MANUFACTURER.equals("xiaomi", true) && SDK_INT >= Build.VERSION_CODES.O
}
