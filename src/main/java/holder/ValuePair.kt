/*
 * Immutable holder of two nullable values exposed as plain JVM fields without getters.
 */
package holder

import values.FirstValue
import values.SecondValue

internal class ValuePair(
    @JvmField val first: FirstValue?,
    @JvmField val second: SecondValue?,
)
