package app.di

import org.kodein.type.TypeReference
import storage.DataFile

/**
 * AdsSettingsProvider passes this as argType, even though its argument is ADS_DATA.
 */
class LocalDataKindToken : TypeReference<DataFile>()
