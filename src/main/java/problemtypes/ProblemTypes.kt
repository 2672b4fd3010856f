package problemtypes

/**
 * The name under which the state of a start problem is stored (key "sp_id_" + name).
 */
fun fixTypeName(problemId: Int): String = problemId.toString()
