/*
 * Holds a DI container whose only content is commonModule, imported once.
 */
package app.di

import org.kodein.di.DI

object SettingsModule {
    val di: DI = DI {
        importOnce(commonModule)
    }
}
