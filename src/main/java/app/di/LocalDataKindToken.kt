/*
 * Type token for DataFile; AdsSettingsProvider uses its superType as the factory argument type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

class LocalDataKindToken : TypeReference<DataFile>()
