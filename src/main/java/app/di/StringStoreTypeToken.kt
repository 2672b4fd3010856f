package app.di

import app.jsonstorage.ValueStorage
import org.kodein.type.TypeReference

internal class StringStoreTypeToken : TypeReference<ValueStorage<String>>()
