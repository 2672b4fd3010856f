package yh

/**
 * Cancels the wrapped call when invoked.
 */
class q_2(@JvmField val a: Call<*>) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Any invocation cancels the wrapped call, regardless of the throwable.
        this.a.cancel()
    }

}
