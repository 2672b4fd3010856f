/*
 * Logs the given set of executors at verbose level, joined with "; " into one billing log line.
 */
package app.billing

import app.logging.core.LoggerHolder

object LogProcessExecutors : Function1<Set<Any>, Unit> {
    override fun invoke(executors: Set<Any>) {
        LoggerHolder.logger.verbose(
                "app.BillingManagerImpl",
                "Billing process executors set: ${executors.joinToString(separator = "; ")}",
                null,
        )
    }
}
