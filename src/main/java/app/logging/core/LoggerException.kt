/*
 * A Throwable subclass with an optional cause; the no-argument constructor passes an explicit null
 * cause.
 */
package app.logging.core

class LoggerException : Throwable {

    constructor() : super(null as Throwable?)
    constructor(cause: Throwable) : super(cause)
}
