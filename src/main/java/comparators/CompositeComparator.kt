/*
 * Orders by the first comparator and calls the second only to break ties, that is, when the first
 * returns 0.
 */
package comparators

class CompositeComparator<T>(val first: Comparator<T>, val second : Comparator<in T>) : Comparator<T?> {
    /**
     * Nullable inputs are cast unchecked and passed through, so both comparators must accept
     * nulls.
     */
    override fun compare(a: T?, b: T?) = when(val compare = first.compare(a as T,b as T)) { 0 -> second.compare(a as T, b as T) else -> compare}
}
