package quadalio

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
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

      /**
       * How long a scan result stays on screen before the next scan state.
       */
      fun resultDisplayDelay(): Long = MIN_DELAY.toMillis()
   }

   override val di: DI by closestDI(application)
   private val settings: SettingsHub by di.instance()

   // Read once, on first use. Later changes to the setting are not seen by this ViewModel.
   val adsReady = lazy { settings.volumeSetting.barcodeBlockCodesSkippingPref.value }
   // The setting is in seconds, for example 30 becomes Duration.ofSeconds(30). It is also read
   // only once.
   private val cantFindItAvailabilityDelay by lazy {
      Duration.ofSeconds(settings.volumeSetting.barcodeBlockCodesSkippingTimePref.value.toLong())
   }

   val handler = Handler(Looper.getMainLooper())

   // Runs on the executor and hands the "can't find it" change over to the main thread.
   private val timeoutTask = Runnable {
      handler.post {
         // If the state has left Scan before the timeout fires, nothing changes.
         val scanState = mutableState.value as? State.ScanState ?: return@post
         // Resets to ordinal 0, which the observer never arms a timeout for, so firing does not
         // reschedule itself.
         mutableState.value = scanState.copy(
            cantFindItChange = CantFindItChangeAction.values()[0])
      }
   }
   val executor = Executors.newSingleThreadScheduledExecutor()
   var pendingTask: Future<*>? = null
   var lastBarcode: Barcode? = null

   var barcodesToScan: Int = 0
   var penalty: Int = 0
   var scannedCount = 0

   var barcodes: List<Barcode> = listOf()

   sealed class State
   {
      object IdleState : State()

      data class ScanState(val barcode: Barcode,
                      val cameraEnabled: Boolean,
                      val flashlightEnabled: Boolean,
                      val cantFindItChange: CantFindItChangeAction,
                      val overallProgress: Int) : State()

      data class ScanResultState(val barcode: Barcode,
                            val positiveResult: Boolean,
                            val overallProgress: Int,
                            val flashlightEnabled: Boolean) : State()

      data class GameState(val gameProgress: Int,
                      val overallGameDuration: Int,
                      val missedCodes: Int) : State()
   }

   val mutableState: MutableLiveData<State> = MutableLiveData<State>()
   val state: LiveData<State> = mutableState

   init
   {
      // Observed without a lifecycle owner, so every value set for the ViewModel's lifetime
      // reaches this block.
      state.observeForever { value ->
         val scanState = value as? State.ScanState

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
            pendingTask?.cancel(false)
            pendingTask = executor.schedule(/* command= */ timeoutTask,
                                            /* delay= */ cantFindItAvailabilityDelay.toMillis(),
                                            /* unit= */ TimeUnit.MILLISECONDS)
         }
         else if (value !is State.ScanState)
         {
            pendingTask?.takeUnless { it.isCancelled }?.cancel(true)
            pendingTask = null
         }
      }
   }

   override fun onCleared()
   {
      handler.removeCallbacksAndMessages(null)
      executor.shutdownNow()
      super.onCleared()
   }

   fun calculateProgress(): Int
   {
      // Integer division, for example 3 of 8 steps gives 37. A barcodesToScan of 0 throws
      // ArithmeticException.
      val i = scannedCount * 100 / barcodesToScan
      if (i <= 100)
         return i
      else
         return 100
   }

   // The fab turns the camera on for the barcode asked for.
   fun onStartScanningClicked(context: Context)
   {
      val scanState = mutableState.value as? State.ScanState ?: return
      if (!scanState.cameraEnabled)
         mutableState.value = scanState.copy(cameraEnabled = true)
   }

   // Stops the preview, together with the flashlight.
   fun onCancelPreviewClicked()
   {
      val scanState = mutableState.value as? State.ScanState ?: return
      if (scanState.cameraEnabled)
         mutableState.value = scanState.copy(cameraEnabled = false, flashlightEnabled = false)
   }

   // The flashlight can only be turned on while the camera is running.
   fun onFlashlightToggled(scanState: State.ScanState)
   {
      mutableState.value = scanState.copy(flashlightEnabled = !scanState.flashlightEnabled && scanState.cameraEnabled)
   }

   // The codes still missing are paid for with the game, penalty seconds each.
   fun onCantFindItClicked()
   {
      val missedCodes = barcodesToScan - scannedCount
      mutableState.value = State.GameState(0, penalty * missedCodes, missedCodes)
   }

   // Advances the game by one second; once its duration has passed the task is done.
   private val gameTick: Runnable = Runnable {
      val gameState = mutableState.value as? State.GameState ?: return@Runnable
      mutableState.value =
         if (gameState.gameProgress + 1 >= gameState.overallGameDuration) State.IdleState
         else gameState.copy(gameProgress = gameState.gameProgress + 1)
   }

   init
   {
      state.observeForever { value ->
         handler.removeCallbacks(gameTick)
         if (value is State.GameState)
            handler.postDelayed(gameTick, 1000L)
      }
   }
}
