/*
 * Its superType keeps ValueStorage<String> with its String argument, which the raw class would
 * erase.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.jsonstorage.ValueStorage
import org.kodein.type.TypeReference

internal class StringCacheTypeToken : TypeReference<ValueStorage<String>>()
