/*
 * Sorts nulls after all non-null values and compares the rest by natural order.
 */
package comparators

class NullsLastComparator<T> : Comparator<T?> {
    @Suppress("UNCHECKED_CAST")
    val comparator: Comparator<in T> = NaturalOrderComparator as Comparator<in T>

    override fun compare(a: T?, b: T?) = when {
        // The identity check runs first, so two nulls or the same instance compare equal without
        // calling compareTo.
        a===b -> 0
        a===null -> 1
        b===null -> -1
        else -> comparator.compare(a, b)
    }
}
