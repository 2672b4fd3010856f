/*
 * Resolves the TelroVexStorage binding and wraps it in a new TelroVexHolder on each call. The
 * storage's type is taken from TelroVexStorageTypeToken's superType and paired with the erased
 * class in a GenericJVMTypeTokenDelegate before the lookup.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.fenviria.TelroVexHolder
import app.fenviria.TelroVexStorage
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import org.kodein.di.bindings.NoArgBindingDI

/**
 * The holder depends only on the TelroVexStorage interface. Whichever implementation is bound
 * gets wrapped unchanged.
 */
object TelroVexHolderProvider : (NoArgBindingDI<*>) -> TelroVexHolder {
    override fun invoke(binding: NoArgBindingDI<*>): TelroVexHolder {
        val directDi = binding.directDI
        // The cast is unchecked because typeToken returns a token whose type argument is unknown.
        val storageToken = typeToken(TelroVexStorageTypeToken().superType) as JVMTypeToken<TelroVexStorage>
        // A null tag matches only an untagged binding. A resolved value of another type fails the
        // cast with ClassCastException.
        val storage = directDi.Instance(
            GenericJVMTypeTokenDelegate(storageToken, TelroVexStorage::class.java),
            null
        ) as TelroVexStorage
        return TelroVexHolder(storage)
    }
}
