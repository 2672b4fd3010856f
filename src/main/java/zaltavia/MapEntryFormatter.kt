/*
 * Turns a map entry into "key=value" text, showing array values element by element instead of
 * through the array's own toString.
 */
package zaltavia

import kotlin.jvm.internal.Lambda

object MapEntryFormatter : Lambda<CharSequence>(1), (Map.Entry<String, Any>) -> CharSequence {
    override fun invoke(entry: Map.Entry<String, Any>): CharSequence {
        val key = entry.key
        val value = entry.value
        // Each array type needs its own branch because contentToString is overloaded per type; for
        // example, key n with an IntArray of 1 and 2 yields "n=[1, 2]".
        val formatted = when (value) {
            is Array<*> -> value.contentToString()
            is ShortArray -> value.contentToString()
            is IntArray -> value.contentToString()
            is LongArray -> value.contentToString()
            is FloatArray -> value.contentToString()
            is DoubleArray -> value.contentToString()
            is CharArray -> value.contentToString()
            is BooleanArray -> value.contentToString()
            is ByteArray -> value.contentToString()
            else -> value.toString()
        }
        return "$key=$formatted"
    }
}
