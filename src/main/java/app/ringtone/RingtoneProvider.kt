/*
 * Contract for ringtone sources: loadRingtones refreshes the set exposed through ringtones, with
 * PermissionRequestMode choosing who handles storage permission.
 */
package app.ringtone

import androidx.lifecycle.LiveData
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

interface RingtoneProvider {

    fun loadRingtones(permissionRequestMode: PermissionRequestMode)

    val ringtones: LiveData<Set<Ringtone>>

    enum class PermissionRequestMode {
        PROVIDER_ITSELF,
        REQUEST_EXTERNALLY
    }
}
