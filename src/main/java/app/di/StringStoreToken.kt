package app.di

import app.jsonstorage.ValueStorage
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference keeps the String argument of ValueStorage, which erasure drops.
 */
class StringStoreToken : TypeReference<ValueStorage<String>>()
