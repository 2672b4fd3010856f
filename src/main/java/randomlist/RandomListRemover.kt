package randomlist

import kotlin.jvm.internal.Lambda
import kotlin.random.Random

/**
 * Returns a random element of [numbers] on each call and removes it from the list.
 */
class RandomListRemover(numbers: ArrayList<Any>)
    : Lambda<Any>(0), () -> Any {
    /**
     * The caller's list is stored uncopied, so it shrinks with every call.
     */
    private val numbers: MutableList<Any> = numbers

    override fun invoke() = numbers.removeAt(Random.nextInt(numbers.size))
}
