/*
 * Type token capturing DataFile, the argument type of the preference factories.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

class AlarmStoreKindToken : TypeReference<DataFile>()
