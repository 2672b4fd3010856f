package app.di

import messages.MessageProvider
import org.kodein.di.bindings.NoArgBindingDI

/**
 * Creates a new MessageProvider on every invoke and ignores its argument.
 */
internal object MessageProviderSingleton : (NoArgBindingDI<Any>) -> MessageProvider {

    override fun invoke(scope: NoArgBindingDI<Any>): MessageProvider = MessageProvider()
}
