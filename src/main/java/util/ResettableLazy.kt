package util

/**
 * Marks a [ResettableLazy] that holds no value yet. Setting [ResettableLazy.cachedValue] back to it
 * makes the next read compute the value again.
 */
object UninitializedValue

/**
 * A lazy value that can be reset: [value] runs the initializer while [cachedValue] is
 * [UninitializedValue] and keeps the result until the next reset. Not synchronized; used from the
 * main thread.
 */
class ResettableLazy<T>(private val initializer: () -> T) {
    var cachedValue: Any? = UninitializedValue

    @Suppress("UNCHECKED_CAST")
    val value: T
        get() {
            if (cachedValue === UninitializedValue) {
                cachedValue = initializer()
            }
            return cachedValue as T
        }
}
