/*
 * Kodein creator that ignores its binding context and constructs a new RingtonePlayer on every
 * call.
 */
package app.di

import app.ringtone.RingtonePlayer
import org.kodein.di.bindings.NoArgBindingDI

object AlarmSchedulerProvider : (NoArgBindingDI<*>) -> RingtonePlayer {
    override fun invoke(binding: NoArgBindingDI<*>): RingtonePlayer = RingtonePlayer()
}
