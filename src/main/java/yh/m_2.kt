package yh

/**
 * Cancels the wrapped call when invoked.
 */
internal class m_2(@JvmField val a: Call<*>) : (Throwable?) -> Unit {

    /**
     * Any invocation cancels the call; the throwable argument is ignored.
     */
    override fun invoke(e: Throwable?) {
        // Cancels whether or not a cause is passed.
        a.cancel()
    }
}
