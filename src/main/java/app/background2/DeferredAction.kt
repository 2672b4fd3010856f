/*
 * Runnable that performs one of several deferred steps, chosen by kind each time run is called.
 * Every branch casts target to its own type, so a target that doesn't match its kind fails with
 * ClassCastException.
 */
package app.background2

import androidx.lifecycle.MutableLiveData
import briralio.BaseBriraLioActivity
import app.logging.core.LoggerHolder
import app.zaltatec.ZaltaTec
import com.journeyapps.barcodescanner.a_2
import com.belmenix.icantwakeup.App
import zaltatec.ZaltaTecPrerequisitesViewModel

// Runs one of several deferred actions; kind selects which one and how target is read.
class DeferredAction(val target: Any, val kind: Int) : Runnable
{
    override fun run()
    {
        when (kind)
        {
            0 ->
            {
                a_2.a((this.target as a_2.c).`this$0`)
            }
            
            1 ->
            {
                val action = this.target as ZaltaTec
                LoggerHolder.logger.info("n7.ZaltaTec", "autoDisable executed", null)
                // The lock request is skipped when client is null, but stopAndClear still runs
                // after it.
                action.client?.onLockRequested()
                action.stopAndClear()
            }
            
            2 ->
            {
                val action = this.target as BaseBriraLioActivity
                action.resetScreenTimeout()
                // Removing before reposting, under the activity's lock, makes repeated runs
                // restart the delay instead of stacking several pendingTouchTask posts.
                synchronized(action) {
                    action.handler.removeCallbacks(action.pendingTouchTask)
                    action.handler.postDelayed(action.pendingTouchTask, action.longPressDelay)
                }
            }
            
            else ->
            {
                val viewModel = this.target as ZaltaTecPrerequisitesViewModel
                val applicationContext = viewModel.getApplication<App>().applicationContext
                
                // Any kind other than 0, 1 or 2 lands here, and nothing happens until overlay
                // drawing is allowed.
                if (ZaltaTec.canDrawOverlays(applicationContext))
                {
                    viewModel.overlayPollingFuture
                        ?.cancel(true)
                    (viewModel.deviceAdminGranted as MutableLiveData<Boolean>).i(true)
                }
            }
        }
    }
}
