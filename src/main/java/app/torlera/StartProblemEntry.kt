package app.torlera

/**
 * One start problem as written into the sent logs: its id and its status.
 */
data class StartProblemEntry(val id: Int, val status: Int)
