/*
 * Runs one of several deferred actions chosen by kind, casting target to the type that case
 * expects; a target of another type throws ClassCastException.
 */
package app.alarm.edit

import android.content.Context

import app.task.math.MathTaskFragment
import app.overlay.OverlayPermission
import zaltatec.ZaltaTecViewModel
import quadalio.ScanViewModel
import com.google.android.material.bottomappbar.BottomAppBar
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.ui.bottomappbar.HidingAppBar

class DispatchRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val vm = target as HidingAppBar
                vm.fabAlignmentMode = BottomAppBar.FAB_ALIGNMENT_MODE_END
                vm.lockHiding = false
                vm.showAppBar()
            }
            1 -> {
                val vm = target as ZaltaTecViewModel
                // Overlays are needed when the app cannot currently draw over other apps.
                val needOverlays = run {
                    val ctx: Context = vm.getApplication<App>().applicationContext
                    !OverlayPermission.canDrawOverlays(ctx)
                }
                if (needOverlays) {
                    // Cancels any pending refresh with interruption allowed and marks the risk
                    // warning as unread.
                    vm.pendingRefresh?.cancel(true)
                    vm.riskWarningReadLive.value = false
                }
            }
            2 -> {
                val vm = target as ScanViewModel
                // Posts the tag read onto the view model's handler instead of running it here.
                vm.handler.post { vm.getNfcTag(15) }
            }
            else -> {
                val vm = target as MathTaskFragment
                vm.onDone?.invoke()
                // The hide timer restarts only while lastInteractionTime lies in the future;
                // removing first keeps a single pending hideRunnable.
                if (System.currentTimeMillis() < vm.lastInteractionTime) {
                    synchronized(vm) {
                        vm.handler.removeCallbacks(vm.hideRunnable)
                        vm.handler.postDelayed(vm.hideRunnable, vm.hideDelayMs)
                    }
                }
            }
        }
    }
}
