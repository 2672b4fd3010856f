@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import storage.DataFile

/**
 * Passed as argType by UnfinishedAlarmInfoStorageProvider; the same token as every DataFile token.
 */
class ProviderDataSourceToken : TypeReference<DataFile>()
