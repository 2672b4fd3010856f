/*
 * Persists a set of document files as JSON in a string storage. On write, each DocumentFile
 * becomes its uri string; on read, each string becomes a single-uri DocumentFile again.
 * Modification dates pass through unchanged in both directions. A null set is written as null, and
 * a null stored string reads back as null.
 */
package ringtone

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class RingtoneSetStorage(
    context: Application,
    private val stringStorage: ValueStorage<String?>,
    private val json: Json
) :
    ValueStorage<Set<DateAwareEntity<DocumentFile>>?> {

    /**
     * Typed as Context but always the Application passed in, so keeping it for the storage's
     * lifetime holds no activity.
     */
    private val context: Context = context
    /**
     * Serializer for the stored form, in which content is a uri string; each call wraps it in
     * SetSerializer.
     */
    private val elementSerializer: KSerializer<DateAwareEntity<String>> =
        DateAwareEntity.serializer(String.serializer())


    override fun write(value: Set<DateAwareEntity<DocumentFile>>?) {
        stringStorage.write(
            value?.let {
                json.encodeToString(
                    SetSerializer(elementSerializer), it.map {
                        // Each content is stored as the string of its uri, which read()
                        // turns back through Uri.parse; the modification date is kept unchanged.
                        DateAwareEntity(it.content.uri.toString(), it.modificationDate)
                    }.toSet()
                )
            }
        )
    }

    /**
     * Malformed JSON throws from decodeFromString, and the !! on fromSingleUri makes the whole
     * read fail if any uri yields null.
     */
    override fun read(): Set<DateAwareEntity<DocumentFile>>? = stringStorage.read()?.let {
        json.decodeFromString(SetSerializer(elementSerializer), it)?.map {
            DateAwareEntity<DocumentFile>(
                DocumentFile.fromSingleUri(context, Uri.parse(it.content))!!,
                it.modificationDate
            )
        }?.toSet()
    }
}
