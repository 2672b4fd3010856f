/*
 * Builds a fixed list of extra-loud ringtones by pairing a resource array of raw ids with a
 * localized array of names. It exposes that list as a set through LiveData to meet the
 * RingtoneProvider contract. Before pairing, the names have their placeholder tags replaced with
 * localized words. Any exception while reading resources is logged and leaves the list empty, so
 * ringtones then emits an empty set.
 */
package app.ringtone

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LiveData
import app.events2.ListLiveData
import app.livedata.mapLiveData
import app.logging.core.LoggerHolder
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.ringtone.ExtraLoudRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.ResourceRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

class LoudRingtoneProvider(context: Context) : RingtoneProvider {

    val loudRingtones: List<ExtraLoudRingtone>

    init {
        val resources = context.resources
        loudRingtones = try {
            // getResourceId yields -1 for entries that are not resources, and those ids are kept
            // as they are. use releases the typed array once the ids have been read.
            val loudRingtonesIds = resources.obtainTypedArray(R.array.loudnoises_ids).use { typedArray ->
                (0 until typedArray.length()).map { typedArray.getResourceId(it, -1) }
            }
            val loudRingtonesNames = LoudRingtoneNames.localizeNames(resources)
            val loudRingtones: MutableList<ExtraLoudRingtone> = mutableListOf()
            // Ids and names are paired by index, and the extra entries of the longer array are
            // dropped. For example, 5 ids and 4 names give 4 ringtones.
            val namesAndIdsCount = minOf(loudRingtonesIds.size, loudRingtonesNames.size)
            for (i in (0 until namesAndIdsCount)) {
                val ringtoneName = loudRingtonesNames[i]
                val ringtoneId = loudRingtonesIds[i]
                val baseRingtone = ResourceRingtone(ringtoneName, ringtoneId)
                loudRingtones += ExtraLoudRingtone(baseRingtone)
            }
            loudRingtones
        } catch (e: Exception) {
            LoggerHolder.logger.error("n7.LoudRingtoneProvider", "error occurred", e)
            emptyList()
        }
    }

    private val ListLiveData<ExtraLoudRingtone>.liveRingtones: LiveData<Set<Ringtone>>
        get() = mapLiveData { ringtones -> ringtones.toSet() }

    /**
     * Wraps the list that init built once. Turning it into a set loses the order and drops entries
     * that compare equal.
     */
    override val ringtones = ListLiveData(loudRingtones).liveRingtones

    /**
     * Does nothing, because the list is complete once init has finished.
     */
    override fun loadRingtones(permissionRequestMode: RingtoneProvider.PermissionRequestMode) = Unit

    internal object LoudRingtoneNames {

        // Replaces the placeholder tags in the raw names with localized words
        fun localizeNames(resources: Resources): Array<String> {
            val names = resources.getStringArray(R.array.loudnoises_names)
            val tagsToValues = mapOf(
                "<noise>" to resources.getString(R.string.alarm_create_loudnoise_name_noise),
                "<cat>" to resources.getString(R.string.alarm_create_loudnoise_name_cat),
                "<dog>" to resources.getString(R.string.alarm_create_loudnoise_name_dog),
                "<drums>" to resources.getString(R.string.alarm_create_loudnoise_name_drums),
                "<irritating>" to resources.getString(R.string.alarm_create_loudnoise_name_irritating)
            )
            // Applies every tag to every name in map order, editing the array in place. A name
            // with no tags stays unchanged.
            names.indices.forEach { index ->
                tagsToValues.forEach { (tag, value) ->
                    names[index] = names[index].replace(tag, value)
                }
            }
            return names
        }
    }
}
