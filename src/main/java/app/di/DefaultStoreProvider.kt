/*
 * Creator that answers a binding by resolving the already-bound LoudRingtoneProvider, so callers
 * get that instance, not a new one.
 */
package app.di

import app.ringtone.LoudRingtoneProvider
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

object DefaultStoreProvider : (NoArgBindingDI<Any>) -> LoudRingtoneProvider {
    override fun invoke(singleton: NoArgBindingDI<Any>): LoudRingtoneProvider =
        singleton.instance()
}
