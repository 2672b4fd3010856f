/*
 * Requests from the last activity in the set only those permission names that are not already
 * outstanding, and records them in the manager before asking.
 */
package com.belmenix.icantwakeup.util.permission

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import kotlin.random.Random

class PermissionRequestHandler(
    private val permissions: Set<Pair<String, MutableLiveData<PermissionManager.PermissionState>>>,
    private val manager: PermissionManager
) : (Set<FragmentActivity>?) -> Unit {
    override fun invoke(activitySet: Set<FragmentActivity>?) {
        activitySet?.takeIf { it.isNotEmpty() }?.let {
            (it.last() as? FragmentActivity)?.let { activity ->
                val notAlreadyRequestedPermissions = (permissions.map { it.first } + manager.requestedPermissions.map { it.first }).toMutableSet()
                // Taking the union minus the intersection, then filtering by this set, leaves only
                // the new names: {A,B} against outstanding {B,C} gives {A,C}, filtered to {A}.
                notAlreadyRequestedPermissions.removeAll(permissions.map { it.first }.intersect(manager.requestedPermissions.map { it.first }))

                val filteredRequests = permissions.filter { notAlreadyRequestedPermissions.contains(it.first) }.toSet()
                // Recorded before the request so handleResult can match them to the result.
                manager.requestedPermissions.addAll(filteredRequests)

                ActivityCompat.requestPermissions(
                    activity,
                    filteredRequests.map { it.first }.toTypedArray(),
                    Random.nextInt(65535)
                )
            }
        }
    }
}
