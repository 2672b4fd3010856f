/*
 * Continuation base whose context comes from the constructor or, by default, from the completion;
 * releasing it hands any intercepted continuation other than itself back to the context's
 * ContinuationInterceptor, then marks it released.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class InterceptedContinuation(
  completion: Continuation<Any>?,
  private val contextValue: CoroutineContext?,
) : BaseContinuation(completion) {
  constructor(completion: Continuation<Any>?) : this(completion, completion?.context)

  /**
   * Throws NullPointerException when no context was supplied.
   */
  final override val context: CoroutineContext
    get() = contextValue!!

  @Transient
  private var intercepted: Continuation<Any>? = null

  final override fun releaseIntercepted() {
    val intercepted = intercepted
    if (intercepted != null && intercepted !== this) {
      context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
    }

    this.intercepted = ReleasedMarker
  }
}
