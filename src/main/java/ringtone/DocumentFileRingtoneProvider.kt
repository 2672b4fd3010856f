/*
 * Exposes ringtones from stored document files by mapping the repository's live set of date-aware
 * entities to DocumentFileRingtone values, newest first. The mapping is a stateless object that
 * mapLiveData applies to each update. The order comes from the comparator shared through the
 * companion object.
 */
package ringtone

import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.alarm.storage.WrappedRepository
import app.livedata.mapLiveData
import app.logging.core.LoggerHolder
import app.ringtone.RingtoneProvider
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import com.belmenix.icantwakeup.model.entity.ringtone.DocumentFileRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

class DocumentFileRingtoneProvider(
    documentFileRepository: WrappedRepository<DocumentFile, DateAwareEntity<DocumentFile>>
) : RingtoneProvider {

    /**
     * If setting up the mapping throws, the error is logged and a LiveData fixed on an empty set
     * is exposed instead, so both paths yield a LiveData.
     */
    override val ringtones: LiveData<Set<Ringtone>> =
        try {
            documentFileRepository.liveData.mapLiveData(DocumentFileRingtoneMapper)
        } catch (e: Exception) {
            LoggerHolder.logger.error("example.DocumentFileRingtoneProvider", "error occurred", e)
            MutableLiveData<Set<Ringtone>>(emptySet())
        }

    override fun loadRingtones(permissionRequestMode: RingtoneProvider.PermissionRequestMode) {
        // Ringtones come from the repository; nothing to request.
    }

    private object DocumentFileRingtoneMapper :
        Function1<Set<DateAwareEntity<DocumentFile>>, Set<Ringtone>> {

        /**
         * Kotlin's toSet keeps iteration order, so the set stays newest first; ringtones that are
         * equal by their equals collapse, and the first one is kept.
         */
        override fun invoke(documentFiles: Set<DateAwareEntity<DocumentFile>>): Set<Ringtone> =
            documentFiles
                .sortedWith(byModificationDate)
                .map { DocumentFileRingtone(it.content) }
                .toSet()
    }

    private class ModificationDateComparator : Comparator<DateAwareEntity<*>> {

        /**
         * The arguments are swapped so that later dates sort first: for dates 5 and 3, comparing 3
         * with 5 gives a negative result, which places the entity dated 5 ahead.
         */
        override fun compare(o1: DateAwareEntity<*>, o2: DateAwareEntity<*>) =
            o2.modificationDate.compareTo(o1.modificationDate)
    }

    companion object {
        /**
         * Orders entities from the most recently modified one.
         */
        @JvmField
        val byModificationDate: Comparator<DateAwareEntity<*>> = ModificationDateComparator()
    }
}
