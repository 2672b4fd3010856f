/*
 * Persists the full set of alarms as JSON in a string-valued storage.
 */
package alarmutil

import app.jsonstorage.JsonStorage
import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.json.Json

/**
 * The whole set is encoded and decoded as one JSON array.
 */
class AlarmSetStorage(
    stringStorage: ValueStorage<String>,
    json: Json
) : JsonStorage<Set<Alarm>>(
    stringStorage,
    SetSerializer(Alarm.serializer()),
    json
)
