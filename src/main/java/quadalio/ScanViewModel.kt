package quadalio

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.asLiveData
import com.belmenix.icantwakeup.model.entity.Barcode
import app.prefs.SettingsHub
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import org.threeten.bp.Duration

/**
 * Depends on the closest DI container for Settings. The "can't find it" timeout is kept in step
 * with the Scan state it observes.
 */
class ScanViewModel(application: Application) : AndroidViewModel(application), DIAware
{
   companion object
   {
      private val MIN_DELAY: Duration = Duration.ofSeconds(1L)
   }

   override val di: DI by closestDI(application)
   private val settings: SettingsHub by di.instance()

   // Read once, on first use. Later changes to the setting are not seen by this ViewModel.
   private val adsReady = lazy { settings.volumeSetting.barcodeBlockCodesSkippingPref.value }
   // The setting is in seconds, for example 30 becomes Duration.ofSeconds(30). It is also read
   // only once.
   private val cantFindItAvailabilityDelay by lazy {
      Duration.ofSeconds(settings.volumeSetting.barcodeBlockCodesSkippingTimePref.value.toLong())
   }

   private val handler = Handler(Looper.getMainLooper())

   // Runs on the executor and hands the "can't find it" change over to the main thread.
   private val timeoutTask = Runnable {
      handler.post {
         // If the state has left Scan before the timeout fires, nothing changes.
         val scanState = mutableState.value as? ViewState.Scan ?: return@post
         // Resets to ordinal 0, which the observer never arms a timeout for, so firing does not
         // reschedule itself.
         mutableState.value = scanState.copy(
            cantFindItChange = CantFindItChange.values()[0])
      }
   }
   private val executor = Executors.newSingleThreadScheduledExecutor()
   var pendingTask: Future<*>? = null
   var lastBarcode: Barcode? = null

   var totalSteps: Int = 0
   var duration: Int = 0
   var scannedCount = 0

   var scannedBarcodes: List<Barcode> = listOf()

   sealed class ViewState
   {
      object IdleState : ViewState()

      data class Scan(val barcode: Barcode,
                      val cameraEnabled: Boolean,
                      val flashlightEnabled: Boolean,
                      val cantFindItChange: CantFindItChange,
                      val overallProgress: Int) : ViewState()

      data class ScanResult(val barcode: Barcode,
                            val positiveResult: Boolean,
                            val overallProgress: Int,
                            val flashlightEnabled: Boolean) : ViewState()

      data class Game(val gameProgress: Int,
                      val overallGameDuration: Int,
                      val missedCodes: Int) : ViewState()
   }

   val mutableState: MutableLiveData<ViewState> = MutableLiveData<ViewState>()
   val state: LiveData<ViewState> = mutableState

   init
   {
      // Observed without a lifecycle owner, so every value set for the ViewModel's lifetime
      // reaches this block.
      mutableState.asLiveData().observeForever { value ->
         val scanState = value as? ViewState.Scan

         var scheduleTask = false
         // the timeout is armed for every change but the first one
         if (scanState != null && scanState.cantFindItChange.ordinal != 0 && adsReady.value &&
            scanState.cameraEnabled)
         {
            val task = pendingTask
            val last = lastBarcode
            // coming update has corresponding timeout task
            val alreadyScheduled = task != null && !task.isCancelled && !task.isDone &&
               last != null && scanState.barcode == last
            // A different barcode, or a task that is done or cancelled, arms a fresh timeout.
            if (!alreadyScheduled)
               scheduleTask = true
         }

         if (scheduleTask)
         {
            // Remembered so that repeated updates for the same barcode don't arm a second timeout.
            lastBarcode = scanState?.barcode
            pendingTask = executor.schedule(/* command= */ timeoutTask,
                                            /* delay= */ cantFindItAvailabilityDelay.toMillis(),
                                            /* unit= */ TimeUnit.MILLISECONDS)
         }
         else if (value !is ViewState.Scan)
         {
            pendingTask?.takeUnless { it.isCancelled }?.cancel(true)
            pendingTask = null
         }
      }
   }

   fun progressPercent(): Int
   {
      // Integer division, for example 3 of 8 steps gives 37. A totalSteps of 0 throws
      // ArithmeticException.
      val i = scannedCount * 100 / totalSteps
      if (i <= 100)
         return i
      else
         return 100
   }
}
