/*
 * Factory for the DI container that ignores its binding context and builds a new AlarmController
 * with no arguments on each call.
 */
package app.di

import app.alarm.AlarmController
import org.kodein.di.bindings.NoArgBindingDI

object AlarmControllerProvider : Function1<NoArgBindingDI<Any>, AlarmController> {
    override fun invoke(
        provider: NoArgBindingDI<Any>,
    ): AlarmController {

        return AlarmController(
        )
    }
}
