package app.di

import app.message.MessageSource
import org.kodein.di.bindings.NoArgBindingDI

/**
 * Creates a new MessageSource on every invoke and ignores its argument.
 */
internal object MessageProviderSingleton : (NoArgBindingDI<Any>) -> MessageSource {

    override fun invoke(scope: NoArgBindingDI<Any>): MessageSource = MessageSource()
}
