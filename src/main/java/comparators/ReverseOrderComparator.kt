/*
 * A singleton that reverses natural order by calling b.compareTo(a). For example, a=1 and b=2 give
 * a positive result, so 2 sorts first.
 */
package comparators

object ReverseOrderComparator : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any?>> = NaturalOrderComparator
}
