package torlera

/**
 * The kind of dialog a start problem opens; StartProblem severities 1 to 3 select the first three.
 */
enum class FixDialogType { READ_ONLY_DIALOG, WARNING_DIALOG, READ_MORE_TEXT, AUTOMATIC_FIX }
