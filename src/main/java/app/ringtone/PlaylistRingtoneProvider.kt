/*
 * Lists the device's MediaStore audio playlists, on both the external and internal volumes, as
 * SystemPlaylistRingtone entries published through ringtones. A query runs only when the storage
 * permission status is GRANTED. loadRingtones checks that status directly, and the init block
 * observes the permission status LiveData forever, so a later GRANTED value also reloads. Results
 * go out with postValue, and each load replaces the whole set.
 */
package app.ringtone

import android.Manifest
import android.content.Context
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.logging.core.LoggerHolder
import database.asSequence
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone
import com.belmenix.icantwakeup.util.permission.PermissionManager
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class PlaylistRingtoneProvider(private val context: Context) : RingtoneProvider {

    private val di by closestDI(context)

    private val permissionManager: PermissionManager by di.instance()

    private val ringtonesLiveData: MutableLiveData<Set<Ringtone>> =
        MutableLiveData()
    override val ringtones: LiveData<Set<Ringtone>>
        get() = ringtonesLiveData

    override fun loadRingtones(permissionRequestMode: RingtoneProvider.PermissionRequestMode) {
        // Only GRANTED loads. Any other state goes to the request-mode branch and leaves ringtones
        // at its previous value.
        val readPermissionState = permissionManager.checkStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (readPermissionState == PermissionManager.PermissionState.GRANTED) {
            ringtonesLiveData.postValue(
                queryPlaylists("external") + queryPlaylists("internal")
            )
        } else {
            when (permissionRequestMode) {
                RingtoneProvider.PermissionRequestMode.PROVIDER_ITSELF -> {
                    // Hands over the same status LiveData that init observes, so once GRANTED is
                    // set there, the init observer runs the query.
                    permissionManager.addPermissionListener(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        permissionManager.getStatusLiveData(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    )
                }
                RingtoneProvider.PermissionRequestMode.REQUEST_EXTERNALLY -> {
                    LoggerHolder.logger.warn(
                        TAG,
                        "Trying to update ringtone list with permission denied, after earlier declaration of requesting this permission externally. Results in no data",
                        null
                    )
                }
            }
        }
    }

    /**
     * Returns an empty set when the resolver gives no cursor or anything throws, so a failing
     * volume still lets loadRingtones publish the other one.
     */
    private fun queryPlaylists(storageStringUri: String): Set<SystemPlaylistRingtone> {
        return try {
            context.contentResolver.query(
                MediaStore.Audio.Playlists.getContentUri(storageStringUri),
                arrayOf(
                    MediaStore.Audio.Playlists._ID,
                    MediaStore.Audio.Playlists.NAME
                ),
                null,
                null,
                null
            )?.use {
                // toSet runs inside use, so every row is read before the cursor is closed.
                it.asSequence().map { playlist ->
                    SystemPlaylistRingtone(
                        playlist.getString(playlist.getColumnIndex(MediaStore.Audio.Playlists.NAME)),
                        storageStringUri,
                        playlist.getLong(playlist.getColumnIndex(MediaStore.Audio.Playlists._ID))
                    )
                }.toSet()
            } ?: emptySet()
        } catch (e: Exception) {
            LoggerHolder.logger.error(TAG, "error occurred ${e.message}", null)
            emptySet()
        }
    }

    /**
     * Declared after ringtonesLiveData because Kotlin runs initializers in order, and the observer
     * may write it during construction.
     */
    init {
        permissionManager.getStatusLiveData(Manifest.permission.WRITE_EXTERNAL_STORAGE).apply {
            // Setting value directly means the provider must be constructed on the main thread.
            // observeForever then delivers this current value at once, so a GRANTED status loads
            // immediately.
            value = permissionManager.checkStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            observeForever(Observer<PermissionManager.PermissionState> {
                if (it == PermissionManager.PermissionState.GRANTED) {
                    ringtonesLiveData.postValue(
                        queryPlaylists("external") + queryPlaylists("internal")
                    )
                }
            })
        }
    }

    companion object {
        val TAG = "n7.SystemPlaylistRingtoneProvider"
    }
}
