/*
 * Captures ThemeHolder as its generic superclass argument for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import theme.ThemeHolder

internal class AlarmTaskToken : TypeReference<ThemeHolder>()
