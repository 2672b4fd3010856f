package app.torlera

import android.content.Context
import android.content.SharedPreferences
import problemtypes.fixTypeName
import torlera.FixDialogInfo
import torlera.FixDialogType

abstract class StartProblem(
	private val context: Context,
	protected val preferences: SharedPreferences,
	private val canAutoFix: Boolean
) {

	var isHandled = false

	/**
	 * Part of the preference key under which the state of this problem is stored.
	 */
	abstract val problemId: Int
	abstract val severity: Int
	abstract val titleRes: Int
	abstract val problemInfoRes: Int
	abstract val fixDialogTextRes: Int
	abstract val fixConfirmationTextRes: Int
	abstract val iconRes: Int
	abstract val iconColorRes: Int

	abstract val fixAction: (context: Context) -> Unit

	open val fixConfirmationText: CharSequence
		get() = context.getString(fixConfirmationTextRes)

	open val fixDialogText: CharSequence
		get() = context.getString(fixDialogTextRes)

	open val title: String
		get() = context.getString(titleRes)

	open val problemInfo: String
		get() = context.getString(problemInfoRes)

	abstract fun isApplicable(context: Context): Boolean

	/**
	 * Stored state and computed status of a problem, stored by name.
	 */
	enum class Severity { WARNING, USER_FIX_NEEDED, IGNORED, AUTOMATIC_FIX, FIXED, NORMAL }

	/**
	 * Throws for any severity outside 1 to 3. Accepting the dialog stores USER_FIX_NEEDED before
	 * fixAction runs.
	 */
	fun createProblemItem() = FixDialogInfo(
		text = fixDialogText,
		// Severities 1 to 3 select the dialog type of the same number
		dialogType = when (severity) {
			1 -> FixDialogType.READ_ONLY_DIALOG
			2 -> FixDialogType.WARNING_DIALOG
			3 -> FixDialogType.READ_MORE_TEXT
			else -> throw NoWhenBranchMatchedException()
		},
		buttonCallback = { context ->
			storeSeverity(Severity.USER_FIX_NEEDED)
			fixAction(context)
		}
	)

	fun storeSeverity(storedSeverity: Severity) {
		val severityName = storedSeverity.name

		preferences.edit()
			.putString(preferenceKeyPrefix + fixTypeName(problemId), severityName)
			.apply()
	}

	/**
	 * Stored states live under this prefix plus fixTypeName(problemId), so changing either loses
	 * states already saved.
	 */
	private val preferenceKeyPrefix: String = "sp_id_"

	/**
	 * The stored state of this problem, FIXED if none or an unknown one is stored.
	 */
	val storedSeverity: Severity
		get() {
			val severityName = preferences.getString(preferenceKeyPrefix + fixTypeName(problemId), null)

			if (severityName != null) {
				val parsedSeverity = Severity.values().firstOrNull { it.name == severityName }
				// An unknown name is treated like a missing entry and falls back to FIXED.
				if (parsedSeverity != null) {
					return parsedSeverity
				}
			}
			return Severity.FIXED
		}

	/**
	 * @return The status of this problem, derived from the stored state, the severity,
	 * whether the problem applies and whether it can be fixed automatically
	 */
	fun computeStatus(): Severity {
		return when (storedSeverity) {
			// Stored AUTOMATIC_FIX ignores severity. Without canAutoFix the status is NORMAL
			// whether or not the problem applies.
			Severity.AUTOMATIC_FIX ->
				when {
					canAutoFix -> {
						if (isApplicable(context)) Severity.AUTOMATIC_FIX
						else Severity.FIXED
					}
					else -> Severity.NORMAL
				}
			Severity.IGNORED ->
				when {
					isApplicable(context) && severity == 1 -> Severity.WARNING
					isApplicable(context) && severity != 1 && canAutoFix -> Severity.IGNORED
					canAutoFix -> Severity.USER_FIX_NEEDED
					else -> Severity.NORMAL
				}
			else ->
				when {
					// This branch covers every stored state other than IGNORED and AUTOMATIC_FIX,
					// including the default FIXED.
					isApplicable(context) -> {
						if (severity == 1) Severity.WARNING
						else when (storedSeverity) {
							Severity.USER_FIX_NEEDED -> Severity.USER_FIX_NEEDED
							else -> Severity.WARNING
						}
					}
					else ->
						when (storedSeverity) {
							Severity.WARNING, Severity.USER_FIX_NEEDED -> Severity.USER_FIX_NEEDED
							else -> Severity.NORMAL
						}
				}
		}
	}
}
