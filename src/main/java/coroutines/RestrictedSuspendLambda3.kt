/*
 * Three-argument restricted suspend lambda base; without a completion toString renders the lambda
 * through Reflection, otherwise it keeps the inherited text.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class RestrictedSuspendLambda3(
  completion: Continuation<Any>?,
) : RestrictedContinuationImpl(completion), FunctionBase<Any> {
  final override val arity: Int = 3

  final override fun toString(): String = if (completion == null)
    Reflection.renderLambdaToString(this)
  else
    super.toString()
}
