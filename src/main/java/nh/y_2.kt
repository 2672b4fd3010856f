/*
 * Wraps TypeToken.qualifiedDispString as a one-argument function reference that maps any TypeToken
 * to its string. A single shared instance is exposed as the static field j.
 */
package nh

import kotlin.jvm.internal.FunctionReferenceImpl
import org.kodein.type.TypeToken

class y_2 : FunctionReferenceImpl(1, TypeToken::class.java, "qualifiedDispString",
    "qualifiedDispString()Ljava/lang/String;", 0), Function1<TypeToken<*>, String> {
    override fun invoke(p0: TypeToken<*>): String {
        return p0.qualifiedDispString()
    }

    companion object {
        @JvmField
        val j = y_2()
    }
}
