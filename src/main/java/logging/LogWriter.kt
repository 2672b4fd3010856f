/*
 * Forwards each Host.LogSink message unchanged to LogOutput.log.
 */
package logging

import output.LogOutput

internal class LogWriter : Host.LogSink {
    override fun write(message: String) {
        LogOutput.log(message)
    }
}
