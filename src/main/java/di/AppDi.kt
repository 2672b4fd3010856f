package di

import org.kodein.di.DI

// The Application sets this when it builds its DI container.
lateinit var appDi: DI
