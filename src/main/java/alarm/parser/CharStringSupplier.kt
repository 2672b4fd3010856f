package alarm.parser

/**
 * Makes the string of the character again on each invoke; the result is not cached.
 */
internal class CharStringSupplier(private val character: Char) : Function0<String> {
    override fun invoke(): String {
        return character.toString()
    }
}
