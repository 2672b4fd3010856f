package app.di

import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import time.LocalTimePrecision

/**
 * Takes the precision as its call argument and pairs it with a time dependency looked up from the
 * container.
 */
object PrecisionDoubleProvider : (qh.b_2<*>, wh.k_2) -> LocalTimePrecision {

    override fun invoke(binding: qh.b_2<*>, precision: wh.k_2): LocalTimePrecision {
        val directDi = binding.d()
        val timeToken = typeToken(TimeTypeToken().superType) as JVMTypeToken<sh.t_2>
        val timeProvider = directDi.a(GenericJVMTypeTokenDelegate(timeToken, sh.t_2::class.java))
        return LocalTimePrecision(timeProvider, precision)
    }
}
