/*
 * Subclassing captures ValueStorage<String>, generic argument included, as a Kodein type key.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.jsonstorage.ValueStorage
import org.kodein.type.TypeReference

class StringTypeToken : TypeReference<ValueStorage<String>>()
