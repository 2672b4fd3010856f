/*
 * Persists the full set of scheduled alarms as JSON in a string-valued storage.
 */
package alarmutil

import app.jsonstorage.JsonStorage
import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.json.Json

/**
 * The whole set is encoded and decoded as one JSON array.
 */
class ScheduledAlarmSetStorage(
    stringStorage: ValueStorage<String>,
    json: Json
) : JsonStorage<Set<ScheduledAlarm>>(
    stringStorage,
    SetSerializer(ScheduledAlarm.serializer()),
    json
)
