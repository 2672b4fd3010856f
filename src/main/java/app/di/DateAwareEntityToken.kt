/*
 * Captures WrappedRepository of DocumentFile and DateAwareEntity; DateAwareEntityWrapperProvider
 * reads its superType to look up that repository.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.storage.WrappedRepository
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import androidx.documentfile.provider.DocumentFile
import org.kodein.type.TypeReference

internal class DateAwareEntityToken : TypeReference<WrappedRepository<DocumentFile, DateAwareEntity<DocumentFile>>>()
