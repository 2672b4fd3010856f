/*
 * Persists the full-prevention prerequisites state as JSON in string preferences, reusing
 * JsonStorage with the state's generated serializer and the given Json instance.
 */
package app.zaltatec

import app.jsonstorage.JsonStorage
import app.prefs.storage.SharedPreferencesStringStorage
import com.belmenix.icantwakeup.model.entity.ZaltaTecFullPreventionPrerequisitesState
import kotlinx.serialization.json.Json

class PrerequisitesStateSerializer(
    storage: SharedPreferencesStringStorage,
    json: Json
) : JsonStorage<ZaltaTecFullPreventionPrerequisitesState>(
    storage,
    ZaltaTecFullPreventionPrerequisitesState.serializer(),
    json
)
