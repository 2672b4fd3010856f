/*
 * Type token for a WrappedRepository of DocumentFile values wrapped in DateAwareEntity; superType
 * keeps both type arguments, so a lookup matches the full generic type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.storage.WrappedRepository
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import org.kodein.type.TypeReference
import androidx.documentfile.provider.DocumentFile

class DateAwareStoreToken : TypeReference<WrappedRepository<DocumentFile, DateAwareEntity<DocumentFile>>>()
