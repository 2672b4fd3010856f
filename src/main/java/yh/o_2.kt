/*
 * Bridges a Retrofit callback to a cancellable continuation. It resumes with the body when the
 * response is successful and non-null, and throws otherwise.
 */
package yh

import mg.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class o_2(@JvmField val a: CancellableContinuation<Any?>) : Callback<Any?> {

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (response.isSuccessful) {
            val body = response.body()

            if (body == null) {
                // The !! assumes the request carries Retrofit's Invocation tag. The tag supplies
                // the interface method named in the error.
                val invocation = call.request().tag(Invocation::class.java)!!

                val method = invocation.method()
                val e =
                    KotlinNullPointerException(
                        "Response from ${method.declaringClass.name}.${method.name} was null but response body type was declared as non-null"
                    )

                a.resumeWithException(e)
            } else {
                a.resume(body)
            }
        } else {
            // Non-2xx statuses fail with HttpException wrapping the response.
            a.resumeWithException(HttpException(response))
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        a.resumeWithException(t)
    }
}
