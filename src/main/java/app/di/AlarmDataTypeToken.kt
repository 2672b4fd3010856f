/*
 * Kodein type token whose superType yields the DataFile type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

class AlarmDataTypeToken : TypeReference<DataFile>()
