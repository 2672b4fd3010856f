/*
 * Lists the ringtones known to RingtoneManager as AndroidRingtone entries and publishes them
 * through ringtones. Unlike the playlist provider, it queries whether or not storage permission is
 * granted. PROVIDER_ITSELF adds a permission listener only when the status is DENIED. The init
 * block observes the permission status LiveData forever and reruns the query on every status
 * value. A failed query logs, returns an empty set and leaves ringtones at its previous value.
 */
package app.ringtone

import android.Manifest
import android.content.Context
import android.media.RingtoneManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.logging.core.LoggerHolder
import database.asSequence
import com.belmenix.icantwakeup.model.directboot.DirectBootState
import com.belmenix.icantwakeup.model.entity.ringtone.AndroidRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import com.belmenix.icantwakeup.util.permission.PermissionManager
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class SystemRingtoneProvider(private val context: Context) : RingtoneProvider {

    private val di by closestDI(context)

    private val permissionManager: PermissionManager by di.instance()

    private val directBootState: DirectBootState by di.instance()

    private val ringtonesLiveData: MutableLiveData<Set<Ringtone>> =
        MutableLiveData()
    override val ringtones: LiveData<Set<Ringtone>>
        get() = ringtonesLiveData

    /**
     * Both branches run queryRingtones on the caller's thread, and it sets
     * ringtonesLiveData.value, so this must be called on the main thread.
     */
    override fun loadRingtones(permissionRequestMode: RingtoneProvider.PermissionRequestMode) {
        when (permissionRequestMode) {
            RingtoneProvider.PermissionRequestMode.PROVIDER_ITSELF -> {
                val readPermissionState = permissionManager.checkStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE)

                if (readPermissionState == PermissionManager.PermissionState.DENIED) {
                    permissionManager.addPermissionListener(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        permissionManager.getStatusLiveData(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    )
                }

                queryRingtones()
            }
            RingtoneProvider.PermissionRequestMode.REQUEST_EXTERNALLY -> {
                //In case ask for permissions is done externally
                queryRingtones()
            }
        }
    }

    /**
     * Each row becomes an AndroidRingtone built from RingtoneManager's fixed ID and title columns
     * plus getRingtoneUri for that row's position.
     */
    private fun queryRingtones(): Set<Ringtone> {
        return try {
            val loadedRingtones = RingtoneManager(context).run {
                // getRingtoneUri reads the row at it.position, so rows must be mapped while the
                // cursor is open; toSet inside use does that before close.
                cursor.use { cursor ->
                    cursor.asSequence().map {
                        AndroidRingtone(
                            it.getInt(RingtoneManager.ID_COLUMN_INDEX),
                            it.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                            getRingtoneUri(it.position)
                        )
                    }.toSet()
                }
            }
            // Published only on success. The catch branches return emptySet without touching
            // ringtonesLiveData.
            ringtonesLiveData.value = loadedRingtones
            loadedRingtones
        } catch (e: NullPointerException) {
            // The nested try keeps a failure while reading directBootState, which is resolved
            // through DI on first access, from escaping, so the method still returns an empty set.
            try {
                // While direct boot is active, the error is logged at debug without the exception;
                // otherwise it is logged at error with it.
                if (directBootState.isActive) {
                    LoggerHolder.logger.debug(
                        TAG,
                        "NullPointerException in updateRingtones while DirectBoot active",
                        null
                    )
                } else {
                    LoggerHolder.logger.error(
                        TAG,
                        "NullPointerException in updateRingtones while DirectBoot NOT active",
                        e
                    )
                }
            } catch (e: Exception) {
                LoggerHolder.logger.error(TAG, "error occurred when handling NullPointerException", e)
            }
            emptySet()
        } catch (e: IllegalArgumentException) {
            // Handled the same way as the NullPointerException branch, with its own messages.
            try {
                if (directBootState.isActive) {
                    LoggerHolder.logger.debug(
                        TAG,
                        "IllegalArgumentException in updateRingtones while DirectBoot active",
                        null
                    )
                } else {
                    LoggerHolder.logger.error(
                        TAG,
                        "IllegalArgumentException in updateRingtones while DirectBoot NOT active",
                        e
                    )
                }
            } catch (e: Exception) {
                LoggerHolder.logger.error(
                    TAG,
                    "error occurred when handling IllegalArgumentException",
                    e
                )
            }
            emptySet()
        } catch (e: Exception) {
            LoggerHolder.logger.error(TAG, "error occurred", e)
            emptySet()
        }
    }

    /**
     * Placed after ringtonesLiveData, so the immediate query triggered by observeForever finds
     * that field initialized.
     */
    init {
        permissionManager.getStatusLiveData(Manifest.permission.WRITE_EXTERNAL_STORAGE).apply {
            value = permissionManager.checkStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Reloads on every status, GRANTED or not. observeForever also delivers the value set
            // just above, so construction runs a first query.
            observeForever(Observer<PermissionManager.PermissionState> {
                queryRingtones()
            })
        }
    }

    companion object {
        val TAG = "n7.SystemRingtoneProvid"
    }
}
