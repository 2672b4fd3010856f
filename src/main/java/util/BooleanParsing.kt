package util

/**
 * Flags of the old app's databases are "1"/"0"; preferences write "true"/"false".
 */
fun Char.toBoolean(): Boolean = toString().toBooleanOrThrow()

fun String.toBooleanOrNull(): Boolean? = when (this) {
    "1", "true" -> true
    "0", "false" -> false
    else -> null
}

fun String.toBooleanOrThrow(): Boolean =
    toBooleanOrNull() ?: throw IllegalArgumentException("Not a boolean: $this")
