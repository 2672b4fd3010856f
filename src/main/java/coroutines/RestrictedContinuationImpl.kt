/*
 * Base for restricted-suspension continuations: construction throws IllegalArgumentException
 * unless any given completion's context is exactly EmptyCoroutineContext, and its own context is
 * always EmptyCoroutineContext.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class RestrictedContinuationImpl(completion: Continuation<Any>?) :
  BaseContinuation(completion) {
  init {
    if (completion != null) {
      require(completion.context === EmptyCoroutineContext) { "Coroutines with restricted suspension must have EmptyCoroutineContext".toString() }
    }
  }

  final override val context: CoroutineContext
    get() = EmptyCoroutineContext
}
