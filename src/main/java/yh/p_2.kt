/*
 * Resumes a continuation with a successful response's body, which may be null. Otherwise it throws
 * HttpException or the transport failure.
 */
package yh

import mg.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class p_2(@JvmField val a: CancellableContinuation<Any?>) :
    Callback<Any?> {

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (response.isSuccessful) {
            a.resume(response.body())
        } else {
            a.resumeWithException(HttpException(response))
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        a.resumeWithException(t)
    }
}
