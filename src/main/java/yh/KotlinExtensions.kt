@file:JvmName("KotlinExtensions")

package yh

import mg.Dispatchers
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException

/**
 * Suspends and rethrows this exception from a dispatch on the default dispatcher.
 */
suspend fun Exception.suspendAndThrow(): Nothing =
    suspendCoroutineUninterceptedOrReturn {
        // Resuming from a task on Dispatchers.Default delivers the exception only after the
        // coroutine has actually suspended.
        Dispatchers.Default.dispatch(it.context, Runnable { it.intercepted().resumeWithException(this@suspendAndThrow) })
        COROUTINE_SUSPENDED
    }
