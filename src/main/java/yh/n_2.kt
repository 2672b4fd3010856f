package yh

/**
 * Cancels the wrapped call when invoked.
 */
class n_2(@JvmField val a: Call<*>) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // The cause is ignored; every invocation cancels the wrapped call.
        this.a.cancel()
    }

}
