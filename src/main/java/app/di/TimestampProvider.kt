package app.di

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * Exposes one field of the resolved instance; the declared Any leaves its type unchecked.
 */
internal object TimestampProvider : (NoArgBindingDI<Any>) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): Any {
        val timestampToken = typeToken(ClockHolderToken().superType) as JVMTypeToken<sh.t_2>
        val timestamp = builder.directDI.Instance(GenericJVMTypeTokenDelegate(timestampToken, sh.t_2::class.java), null)
        // The field is read each time invoke runs, from whatever instance the lookup returns.
        return timestamp.b_4
    }
}
