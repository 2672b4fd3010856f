package alarm.parser

import app.util.LiveDataUtils

/**
 * Calls LiveDataUtils.fromChar again on each invoke; the result is not cached.
 */
internal class CharStringSupplier(private val character: Char) : Function0<String> {
    override fun invoke(): String {
        return LiveDataUtils.fromChar(character)
    }
}
