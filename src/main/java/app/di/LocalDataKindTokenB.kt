/*
 * Another DataFile type token, with the same type argument as LocalDataKindToken.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

class LocalDataKindTokenB : TypeReference<DataFile>()
