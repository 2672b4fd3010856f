/*
 * Creates a new ThemeHolder on each invoke around the untagged ThemeStorage instance. That
 * instance is resolved through ThemeStorageToken's superType, paired with the raw ThemeStorage
 * class, and handed to the holder as its themeStorage argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import theme.ThemeHolder
import theme.ThemeStorage

internal object ThemeHolderProvider : (NoArgBindingDI<Any>) -> ThemeHolder {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): ThemeHolder {
        val storageToken = typeToken(ThemeStorageToken().superType) as JVMTypeToken<ThemeStorage>
        val storage =
            builder.directDI.Instance(GenericJVMTypeTokenDelegate(storageToken, ThemeStorage::class.java), null)
        return ThemeHolder(
            themeStorage = storage,
        )
    }
}
