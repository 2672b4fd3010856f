/*
 * Captures ValueStorage<String>, keeping the String argument that a class literal would erase.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.jsonstorage.ValueStorage
import org.kodein.type.TypeReference

class StringListTypeToken : TypeReference<ValueStorage<String>>()
