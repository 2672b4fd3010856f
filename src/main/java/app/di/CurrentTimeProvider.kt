package app.di

import org.kodein.di.bindings.NoArgBindingDI

object CurrentTimeProvider : (NoArgBindingDI<Any>) -> sh.t_2 {
    override fun invoke(builder: NoArgBindingDI<Any>): sh.t_2 {
        // Current time in the system default zone
        val clock = sh.a_2.a()
        // Every invoke reads System.currentTimeMillis() again; no value is kept here.
        return sh.t_2.Q(sh.e_2.u(System.currentTimeMillis()), clock.a)
    }
}
