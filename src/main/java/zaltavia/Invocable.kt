package zaltavia

import app.alarm.serialization.ErrorLogger
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Member
import java.lang.reflect.Type

/**
 * Interface for the ability to invoke something.
 */
interface Invocable<M : Member> {
    /**
     * Reflection failures are declared checked exceptions. InvocationTargetException wraps any
     * exception thrown by the invoked member itself.
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
    fun call(args: Array<Any?>): Any?

    val member: M

    /**
     * The return type.
     */
    val returnType: Type

    val parameterTypes: List<Type>

    /**
     * Throws [IllegalArgumentException] if number of args is incorrect.
     */
    fun checkArgCount(args: Array<Any?>) {
        // The argument count must equal ErrorLogger.arity for this invocable. The message quotes
        // both counts.
        if (ErrorLogger.arity(this) != args.size) {
            throw IllegalArgumentException("Callable expects ${ErrorLogger.arity(this)} arguments, but ${args.size} were provided.")
        }
    }

}
