/*
 * Collects runtime permission requests, shows them on the most recently registered activity, and
 * publishes the results as LiveData for each permission. addPermissionListener stores a request
 * and posts the pending set. Its observer builds a PermissionRequestHandler for the
 * requester-activity LiveData, and that handler records the new names and requests them. Each
 * change to the requester set requests again whatever is still outstanding. handleResult clears
 * the outstanding requests, fills both kinds of LiveData and drops the pending requests that were
 * answered.
 */
package com.belmenix.icantwakeup.util.permission

import android.app.Application
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Process
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import cf.withValue
import kotlin.random.Random
import app.logging.core.LoggerHolder.logger

class PermissionManager(private val application: Application) {
    /**
     * Every access happens inside synchronized(pendingRequests), both in addPermissionListener and
     * in handleResult.
     */
    private val pendingRequests = mutableSetOf<Pair<String, MutableLiveData<PermissionState>>>()
    private val requestsLiveData = MutableLiveData<Set<Pair<String, MutableLiveData<PermissionState>>>>()
    private val statusByPermission = LinkedHashMap<String, MutableLiveData<PermissionState>>()
    private val requesterActivities = MutableLiveData<Set<FragmentActivity>>()
    private val permissionCallbacks = mutableMapOf<String, MutableSet<() -> Unit>>()
    /**
     * Requests already sent to an activity and not yet answered; handleResult empties it.
     */
    val requestedPermissions = mutableSetOf<Pair<String, MutableLiveData<PermissionState>?>>()

    init {
        requesterActivities.observeForever(RequesterResultObserver())
        requestsLiveData.observeForever(RequesterSetObserver())
    }

    private fun RequesterResultObserver() = Observer<Set<FragmentActivity>> { set ->
        logger.verbose(
            "n7.PermissionManager",
            "Permission requesters set: ${set.joinToString("; ")}",
            null
        )

        // A change in requesters repeats the outstanding requests against the last activity in
        // insertion order. The request code is random in 0..65534 and nothing checks it.
        set.takeIf { it.isNotEmpty() }?.let { activitySet ->
            if (requestedPermissions.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    activitySet.last(),
                    requestedPermissions.map { it.first }
                        .toTypedArray(),
                    Random.nextInt(65535)
                )
            }
        }
    }

    private fun RequesterSetObserver() = Observer<Set<Pair<String, MutableLiveData<PermissionState>>>> { set ->
        logger.verbose("n7.PermissionManager", "Permission requests: $set", null)

        set.takeIf { it.isNotEmpty() }?.let { permissionRequestSet ->
            requesterActivities.withValue(PermissionRequestHandler(permissionRequestSet, this))
        }
    }

    fun updateStatus(permission: String): PermissionState {
        val status = checkStatus(permission)
        // postValue delivers later on the main thread, so the caller has the returned status
        // before observers see it.
        getStatusLiveData(permission).postValue(status)
        return status
    }

    fun checkStatus(permission: String): PermissionState {
        // Outside a binder call the calling pid and uid are this process's own, and only then is
        // the package name passed.
        val pid = Binder.getCallingPid()
        val packageName = if (pid == Process.myPid()) application.packageName else null
        val status = PermissionChecker.checkPermission(application, permission, pid, Binder.getCallingUid(), packageName)
        return PermissionState.fromCode(status)
    }

    @Synchronized
    fun getStatusLiveData(permission: String): MutableLiveData<PermissionState> =
        statusByPermission.getOrPut(permission) { MutableLiveData() }

    fun handleResult(permissions: Array<out String>, grantResults: IntArray) {
        // A repeated name keeps its last result, and fromCode throws on a code it does not
        // recognise.
        val permissionStateMap =
            permissions.zip(grantResults.map { PermissionState.fromCode(it) }).toMap()

        // every outstanding request is answered by this result
        for (index in requestedPermissions.size - 1 downTo 0) {
            // Walking the indices backwards keeps the lower indices valid while entries are
            // removed. Entries with no LiveData or no matching result are still removed, without a
            // value.
            val request = requestedPermissions.elementAt(index)
            if (request.second != null && permissionStateMap[request.first] != null)
                request.second?.value = permissionStateMap[request.first]

            requestedPermissions.remove(request)
        }

        // With empty result arrays the map is empty. requestedPermissions is then cleared, no
        // pending request is removed, and the unchanged pending set is published again.
        val remainingRequests = synchronized(pendingRequests) {
            for (index in pendingRequests.size - 1 downTo 0) {
                val request = pendingRequests.elementAt(index)
                if (request.first in permissions) pendingRequests.remove(request)
            }
            pendingRequests.toSet()
        }

        // setValue notifies observers with a copy of the remaining requests; it must run on the main
        // thread.
        requestsLiveData.value = remainingRequests

        permissionStateMap.forEach { getStatusLiveData(it.key).value = it.value }
        permissionStateMap.forEach {
            // A permission's callbacks are removed whether or not it was granted, and they run
            // only when it was granted.
            permissionCallbacks.remove(it.key)?.let { callbacks ->
                if (callbacks.isNotEmpty() && it.value == PermissionState.GRANTED) {
                    callbacks.forEach { callback ->
                        callback()
                    }
                }
            }
        }
    }

    fun registerRequester(activity: FragmentActivity) {
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun setPermissionRequester() {
                val set = requesterActivities.value

                // A fresh set is assigned each time so observers get a new instance; setting value
                // this way needs the main thread.
                requesterActivities.value = set?.toMutableSet()?.also { it.add(activity) } ?: mutableSetOf(activity)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun unsetPermissionRequester() {
                val set = requesterActivities.value

                requesterActivities.value = set?.toMutableSet()?.also { it.remove(activity) } ?: emptySet()
            }
        })
    }

    fun addPermissionListener(
        permission: String,
        liveData: MutableLiveData<PermissionState>
    ) {
        synchronized(pendingRequests) {
            pendingRequests.add(permission to liveData)
            // A copy of all pending requests is posted, so a later delivery carries every request
            // added before it.
            requestsLiveData.postValue(pendingRequests.toSet())
        }
    }

    enum class PermissionState {
        GRANTED,
        DENIED;

        companion object {
            /**
             * PERMISSION_DENIED_APP_OP also maps to DENIED; any other code throws.
             */
            fun fromCode(code: Int): PermissionState =
                when(code) {
                    PackageManager.PERMISSION_GRANTED -> GRANTED
                    PackageManager.PERMISSION_DENIED -> DENIED
                    PermissionChecker.PERMISSION_DENIED_APP_OP -> DENIED
                    else -> throw IllegalArgumentException("Unknown result: $code")
                }
        }
    }
}
