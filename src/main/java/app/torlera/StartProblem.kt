package app.torlera

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.k_2
import problemtypes.fixTypeName
import torlera.FixDialogInfo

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
	 * Throws for any severity outside 1 to 3. Accepting the dialog stores state 2 before fixAction
	 * runs.
	 */
	fun createProblemItem() = FixDialogInfo(
		information = fixDialogText,
		// Severities 1 to 3 select the dialog type of the same number
		dialogType = when (severity) {
			1 -> 1
			2 -> 2
			3 -> 3
			else -> throw NoWhenBranchMatchedException()
		},
		positiveCallback = { context ->
			storeSeverity(2)
			fixAction(context)
		}
	)

	fun storeSeverity(storedSeverity: Int) {
		val severityName = k_2.f(storedSeverity)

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
	 * The stored state of this problem, 5 if none or an unknown one is stored.
	 */
	val storedSeverity: Int
		get() {
			val severityName = preferences.getString(preferenceKeyPrefix + fixTypeName(problemId), null)

			if (severityName != null) {
				val parsedSeverity = k_2.j(severityName)
				// A result of 0 is treated like a missing entry and falls back to 5.
				if (parsedSeverity != 0) {
					return parsedSeverity
				}
			}
			return 5
		}

	/**
	 * @return The status of this problem, derived from the stored state, the severity,
	 * whether the problem applies and whether it can be fixed automatically
	 */
	fun computeStatus(): Int {
		return when (storedSeverity) {
			// Stored state 4 ignores severity. Without canAutoFix the status is 6 whether or not
			// the problem applies.
			4 ->
				when {
					canAutoFix -> {
						if (isApplicable(context)) 4
						else 5
					}
					else -> 6
				}
			3 ->
				when {
					isApplicable(context) && severity == 1 -> 1
					isApplicable(context) && severity != 1 && canAutoFix -> 3
					canAutoFix -> 2
					else -> 6
				}
			else ->
				when {
					// This branch covers every stored state other than 3 and 4, including the
					// default 5.
					isApplicable(context) -> {
						if (severity == 1) 1
						else when (storedSeverity) {
							2 -> 2
							else -> 1
						}
					}
					else ->
						when (storedSeverity) {
							1, 2 -> 2
							else -> 6
						}
				}
		}
	}
}
