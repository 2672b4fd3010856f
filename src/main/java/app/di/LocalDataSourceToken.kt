/*
 * DataFile type token that RingtoneFileStoreProvider uses as its factory argument type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

class LocalDataSourceToken : TypeReference<DataFile>()
