/*
 * Resumes with the whole Response whatever its status. Only transport failures throw.
 */
package yh

import mg.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class r(@JvmField val a: CancellableContinuation<Any?>) :
    Callback<Any?> {

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        a.resume(response)
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        a.resumeWithException(t)
    }
}
