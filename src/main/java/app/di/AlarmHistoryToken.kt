/*
 * Type token for a value storage holding a set of date-aware entities that wrap DocumentFile;
 * superType keeps all three levels of type arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import org.kodein.type.TypeReference
import androidx.documentfile.provider.DocumentFile

class AlarmHistoryToken : TypeReference<ValueStorage<Set<DateAwareEntity<DocumentFile>>>>()
