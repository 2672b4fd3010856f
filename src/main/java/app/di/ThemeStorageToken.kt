@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import theme.ThemeStorage

/**
 * ThemeHolderProvider resolves through this token; lookup is by the exact ThemeStorage type.
 */
class ThemeStorageToken : TypeReference<ThemeStorage>()
