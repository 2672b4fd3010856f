package app.di

import messages.MessageProvider

/**
 * Creates a new MessageProvider on every invoke and ignores its argument.
 */
internal object MessageProviderSingleton : (qh.k_2<Any>) -> MessageProvider {

    override fun invoke(scope: qh.k_2<Any>): MessageProvider = MessageProvider()
}
