package ringtone

import android.app.Application
import android.content.Context
import android.net.Uri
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
    ValueStorage<Set<DateAwareEntity<t0.a_2>>?> {

    private val context: Context = context
    private val elementSerializer: KSerializer<DateAwareEntity<String>> =
        DateAwareEntity.serializer(String.serializer())


    /**
     * A null set is passed on as null rather than encoded.
     */
    override fun write(value: Set<DateAwareEntity<t0.a_2>>?) {
        stringStorage.write(
            value?.let {
                json.encodeToString(
                    SetSerializer(elementSerializer), it.map {
                        // Each content is stored as the string of its b() value, which read()
                        // turns back through Uri.parse; the modification date is kept unchanged.
                        DateAwareEntity(it.content.b().toString(), it.modificationDate)
                    }.toSet()
                )
            }
        )
    }

    /**
     * Returns null when nothing is stored.
     */
    override fun read(): Set<DateAwareEntity<t0.a_2>>? = stringStorage.read()?.let {
        json.decodeFromString(SetSerializer(elementSerializer), it)?.map {
            DateAwareEntity<t0.a_2>(
                t0.d_2(context, Uri.parse(it.content)),
                it.modificationDate
            )
        }?.toSet()
    }
}
