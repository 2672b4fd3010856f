/*
 * Two-argument suspend lambda base on the intercepted continuation; toString uses Reflection's
 * lambda rendering when there is no completion and the inherited text otherwise.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class SuspendLambda2(
  completion: Continuation<Any>?,
) : InterceptedContinuation(completion), FunctionBase<Any> {
  final override val arity: Int = 2

  final override fun toString(): String = if (completion == null)
    Reflection.renderLambdaToString(this)
  else
    super.toString()
}
