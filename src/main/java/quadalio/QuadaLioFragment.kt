/*
 * Runs a barcode-scanning task on top of a ScanViewModel that onAttach fills from the task
 * argument and gives a first state. That state is ScanState for the first barcode, or GameState
 * when no barcode is selected. The continuous decode callback compares each decoded text with the
 * current barcode and publishes a ScanResultState. After ScanViewModel.resultDisplayDelay() it
 * posts the next ScanState, or publishes IdleState once enough codes are matched. Every state
 * change goes through handleStateChange, which updates texts, visibility, the preview and the
 * torch; onAttach must run before any view callback reads viewModel.
 */
package quadalio

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import quadalio.ScanViewModel.State
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio
import com.belmenix.icantwakeup.util.permission.PermissionManager
import com.velvatro.alarmclock.R
import databinding.TaskBarcodeBinding
import app.alarm.ui.KeyHandler
import java.util.Random
import app.logging.core.LoggerHolder
import app.taskcontainer.BaseTaskFragment
import app.ui.view.TypefaceSpan
import app.ui.view.styleSnackbar
import app.ui.view.ViewProvider
import randomlist.RandomListRemover
import styling.ThemeUtils
import ui.widget.SquareButton
import com.belmenix.icantwakeup.model.entity.Barcode

class QuadaLioFragment : BaseTaskFragment(), KeyHandler {

    /**
     * Non-null only from onCreateView until onDestroyView; every `!!` below assumes it is called
     * inside that window.
     */
    private var viewBinding: TaskBarcodeBinding? = null
    /**
     * Assigned at the end of onAttach; reloadContent, the scan callback and onKeyEvent all read
     * it, so they depend on onAttach having run first.
     */
    private lateinit var viewModel: ScanViewModel

    /**
     * Lazy and built through requireContext, so the first access needs an attached fragment; used
     * for the label part of the code line.
     */
    private val mediumTypeface: Typeface by lazy { ResourcesCompat.getFont(requireContext(), R.font.rubik_medium)!! }
    private val lightTypeface: Typeface by lazy { ResourcesCompat.getFont(requireContext(), R.font.rubik_light)!! }
    /**
     * The label resource followed by a colon and a space; it is the first span of the text built
     * in handleStateChange.
     */
    private val codeLabel: String by lazy { String.format("%1\$s: ", resources.getString(R.string.task_barcode_code_label)) }

    /**
     * Read once on first use; in onViewCreated it decides whether the flashlight toggle starts
     * visible or gone.
     */
    private val hasFlash: Boolean by lazy { requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) }
    /**
     * Only pickRandomCard uses it: nextInt(3) yields 0, 1 or 2, one index per card.
     */
    private val random = Random()

    /**
     * Drops all queued work in the view model: a null token removes every callback and message on
     * the handler, the pending task is cancelled with interruption, and shutdownNow stops the
     * executor so it takes no new tasks.
     */
    override fun reloadContent() {
        viewModel.handler.removeCallbacksAndMessages(null)
        viewModel.pendingTask?.cancel(true)
        viewModel.executor.shutdownNow()
    }

    /**
     * Every camera preview call in this class is guarded by this check.
     */
    private fun hasCameraPermission():Boolean = permissionManager.checkStatus(Manifest.permission.CAMERA) == PermissionManager.PermissionState.GRANTED

    private val barcodeCallback: BarcodeCallback = object : BarcodeCallback {
        // Called by the preview for each decoded barcode while continuous decoding is active.
        override fun barcodeResult(result: BarcodeResult) {
            val scannedCode = result.text
            // Results that arrive outside ScanState, for example during the display delay of a
            // ScanResultState, make the cast null and are dropped by the return below.
            val scanState = viewModel.state.value as? State.ScanState
            val barcode = scanState?.barcode ?: return
            // The decoded text must equal the expected code exactly. The two branches differ only
            // in positiveResult; progress and the flashlight flag are carried over.
            val scanResult = if (barcode.code == scannedCode) {
                State.ScanResultState(barcode, true, viewModel.calculateProgress(), scanState.flashlightEnabled)
            } else {
                State.ScanResultState(barcode, false, viewModel.calculateProgress(), scanState.flashlightEnabled)
            }
            // Published before scannedCount is incremented below, so calculateProgress here is
            // called with the count from before this scan.
            viewModel.mutableState.value = scanResult
            if (scanResult.positiveResult) {
                viewModel.scannedCount++
                val index = viewModel.barcodes.indexOf(scanResult.barcode)
                // The list is cycled until enough matches are counted: with two barcodes and
                // barcodesToScan 5, scanning continues through the list until five matches.
                // IdleState is set at once, with no display delay.
                if (viewModel.scannedCount >= viewModel.barcodesToScan) {
                    viewModel.mutableState.value = State.IdleState
                } else if (index >= viewModel.barcodes.size - 1) {
                    // last barcode of the list was scanned, start over from the first one
                    viewModel.handler.postDelayed({
                        viewModel.mutableState.value = State.ScanState(
                            viewModel.barcodes[0], true, false,
                            CantFindItChangeAction.DISABLE, viewModel.calculateProgress()
                        )
                    }, ScanViewModel.resultDisplayDelay())
                } else {
                    // Advances to the next barcode after the delay, keeping the camera on and the
                    // flashlight as it was.
                    viewModel.handler.postDelayed({
                        viewModel.mutableState.value = State.ScanState(
                            viewModel.barcodes[index + 1], true, scanResult.flashlightEnabled,
                            CantFindItChangeAction.DISABLE, viewModel.calculateProgress()
                        )
                    }, ScanViewModel.resultDisplayDelay())
                }
            } else {
                // On a mismatch the same barcode is offered again after the delay, with the camera
                // kept on.
                viewModel.handler.postDelayed({
                    viewModel.mutableState.value = State.ScanState(
                        scanResult.barcode, true, scanResult.flashlightEnabled,
                        CantFindItChangeAction.DISABLE, viewModel.calculateProgress()
                    )
                }, ScanViewModel.resultDisplayDelay())
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
            // unused
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Scoped to this fragment, so the same model is returned while the fragment lives.
        val model = ViewModelProvider(this).get(ScanViewModel::class.java)
        // A missing argument falls back to a default-constructed QuadaLio.
        val task = arguments?.getParcelable<QuadaLio>("arg_task_config") ?: QuadaLio()
        // Only selected entries are kept; a null list becomes empty, which leads to the game
        // branch below.
        model.barcodes = task.barcodes?.filter { it.isSelected }?.map { it.barcode } ?: emptyList()
        model.barcodesToScan = task.barcodesToScan
        model.penalty = task.penalty
        // Reset on every attach, so the count always starts from zero.
        model.scannedCount = 0
        // The second GameState argument is penalty × barcodesToScan, e.g. 30 × 3 = 90.
        if (model.barcodes.isEmpty()) {
            // no barcodes configured, the game is shown instead
            model.mutableState.value = State.GameState(0, model.penalty * model.barcodesToScan, model.barcodesToScan)
        } else {
            if (task.random) {
                val remaining = model.barcodes.toMutableList()
                // RandomListRemover is called as the generator of the sequence and asked for as
                // many items as there are barcodes, each cast back to Barcode. generateSequence
                // stops early if the generator returns null.
                model.barcodes = generateSequence(RandomListRemover(ArrayList<Any>(remaining))).take(model.barcodes.size).map { it as Barcode }.toList()
            }
            // Starts with the camera off, so handleStateChange shows the start button and the
            // placeholder.
            model.mutableState.value = State.ScanState(
                model.barcodes[0], false, false, CantFindItChangeAction.DISABLE, model.calculateProgress()
            )
        }
        viewModel = model
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_task_barcode, container, false)
        viewBinding = TaskBarcodeBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
        // The buttons belong to the destroyed view; without clearing, the next onViewCreated would
        // append three more, and pickRandomCard, which picks only indices 0 to 2, would select
        // stale buttons.
        cardViews.clear()
    }

    override fun onPause() {
        // Turns the torch off before pausing the preview; without permission the preview is never
        // touched.
        if (hasCameraPermission()){
            viewBinding!!.cameraPreview.setTorchOff()
            viewBinding!!.cameraPreview.pause()
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (hasCameraPermission()){
            // Only a ScanState restores the camera and torch; other states leave the preview as
            // onPause left it.
            viewModel.state.value?.let {
                if (it is State.ScanState) {
                    if (it.cameraEnabled) viewBinding!!.cameraPreview.resume()
                    if (it.flashlightEnabled) viewBinding!!.cameraPreview.setTorchOn()
                }
            }
        }
    }

    private val cardViews = mutableListOf<SquareButton>()

    /**
     * Selects exactly one card and deselects the others, also removing their color filter; with no
     * cards it does nothing.
     */
    private fun pickRandomCard() {
        val randomIndex = random.nextInt(3)
        cardViews.forEachIndexed { index, card ->
            if (index == randomIndex) {
                card.select()
            } else {
                card.squareButtonSelected = false
                card.background?.setColorFilter(null)
            }
        }
    }

    // Volume up turns the flashlight on while the camera is running, volume down turns it off
    override fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        // Both volume keys are consumed for every action, including ACTION_UP, but only
        // ACTION_DOWN changes state; other keys return false.
        return when (keyEvent.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    val state = viewModel.state.value as? State.ScanState
                    state?.let {
                        // The flashlight flag follows cameraEnabled, so with the camera off,
                        // volume up leaves it false.
                        viewModel.mutableState.value = it.copy(flashlightEnabled = it.cameraEnabled)
                    }
                }
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    val state = viewModel.state.value as? State.ScanState
                    state?.let {
                        viewModel.mutableState.value = it.copy(flashlightEnabled = false)
                    }
                }
                return true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LoggerHolder.logger.debug("app.QuadaLioFragment", "onViewCreated", null)

        viewBinding!!.cameraPreview.run {
            // Registers barcodeCallback for repeated decoding, not a single result.
            decodeContinuous(barcodeCallback)
        }

        bindSubtitle(viewBinding!!.reminderText)

        // setup cards dynamically

        val wrapper = ContextThemeWrapper(context, R.style.TaskSquareButton)

        // A single row that fills the table; the three cards share it equally through weight 1.0.
        val row = TableRow(context).apply {
            layoutParams = TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f
            )
        }

        viewBinding!!.gameTableLayout.addView(row)

        // Exactly three cards, matching the bound of random.nextInt(3) in pickRandomCard.
        for (i in 1..3) {
            SquareButton(wrapper).apply {
                cardViews.add(this)
                setOnClickListener { pickRandomCard() }
                layoutParams = TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                row.addView(this)
            }
        }

        pickRandomCard()

        viewBinding!!.fab.setOnClickListener { viewModel.onStartScanningClicked(requireContext()) }
        viewBinding!!.btnCameraCancel.setOnClickListener { viewModel.onCancelPreviewClicked() }
        viewBinding!!.btnFlashlightToggle.run {
            setOnClickListener {
                // Only a ScanState can be toggled; clicks in any other state are ignored.
                viewModel.state.value.let {
                    if (it is State.ScanState) {
                        viewModel.onFlashlightToggled(it)
                    }
                }
            }
            visibility = if (hasFlash) View.VISIBLE else View.GONE
        }

        // Read once when the view is created; if it is not ready the button keeps its layout
        // visibility and has no listener.
        if (viewModel.adsReady.value) {
            viewBinding!!.btnCantFindIt.visibility = View.VISIBLE
            viewBinding!!.btnCantFindIt.setOnClickListener { viewModel.onCantFindItClicked() }
        }

        // Bound to the view lifecycle, so updates stop when the view is destroyed; the current
        // value is delivered once the observer becomes active.
        viewModel.state.observe(viewLifecycleOwner, ::handleStateChange)

        viewBinding!!.cameraPreview.statusView.visibility = View.INVISIBLE

        context?.apply {
            ThemeUtils.applyIconBackground(
                this,
                viewBinding!!.iconBackground,
                viewBinding!!.iconBackground2,
                viewBinding!!.cornerTopLeft,
                viewBinding!!.cornerBottomRight,
                false
            )
        }

        // Without permission the permission manager reports into a LiveData observed with the
        // fragment's own lifecycle. Any state other than GRANTED shows a snackbar and switches to
        // the game.
        if (!hasCameraPermission()){
            activityCallback?.onPermissionRequested()
            val manager = permissionManager
            val permissionState = MutableLiveData<PermissionManager.PermissionState>()
            permissionState.observe(this) {
                if (it != PermissionManager.PermissionState.GRANTED) {
                    (activity as? ViewProvider)?.view?.apply {
                        val snackbar = Snackbar.make(this, resources.getText(R.string.task_barcode_camera_permission_denied), Snackbar.LENGTH_SHORT)
                        styleSnackbar(snackbar)
                        snackbar.show()
                    }
                    viewModel.mutableState.value = State.GameState(
                        0,
                        viewModel.penalty * viewModel.barcodesToScan,
                        viewModel.barcodesToScan
                    )
                }
            }
            manager.addPermissionListener(Manifest.permission.CAMERA, permissionState)
        }
    }

    /**
     * Runs in passes: per-state content, the cant-find-it button, container visibility, camera
     * controls, then the torch.
     */
    private fun handleStateChange(state: State?) {
        when (state) {
            is State.IdleState -> {
                // Returns so that none of the view updates below run after completion.
                taskListener?.onTaskCompleted()
                return
            }
            is State.ScanState -> {
                viewBinding!!.barcodesProgressBar.apply {
                    progress = state.overallProgress
                }

                viewBinding!!.description.text = state.barcode.description

                val codeValue = state.barcode.code

                // Builds "label: code" with the label in the medium typeface and the code in the
                // light one.
                val codeText = SpannableStringBuilder()
                val labelPart = SpannableString(codeLabel)
                labelPart.setSpan(TypefaceSpan(mediumTypeface), 0, codeLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                codeText.append(labelPart)
                val valuePart = SpannableString(codeValue)
                valuePart.setSpan(TypefaceSpan(lightTypeface), 0, codeValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                codeText.append(valuePart)
                viewBinding!!.code.text = codeText

            }
            is State.ScanResultState -> Unit
            is State.GameState -> {
                viewBinding!!.cantFindItHeader.text = getString(
                    R.string.task_barcode_cant_find_it_header,
                    state.overallGameDuration.toString(),
                    state.missedCodes.toString()
                )

                // Integer percentage, e.g. 45 * 100 / 90 = 50. A task with no barcodes (an imported alarm) has a game
                // of length 0, which ends at the next tick.
                viewBinding!!.gameProgressBar.progress = state.gameProgress * 100 / state.overallGameDuration.coerceAtLeast(1)
            }
            else -> Unit
        }

        if (state != null) {
            // Only a ScanState carries cantFindItChange; other states leave the button's enabled
            // flag unchanged.
            when ((state as? State.ScanState)?.cantFindItChange) {
                CantFindItChangeAction.ENABLE -> viewBinding!!.btnCantFindIt.isEnabled = true
                CantFindItChangeAction.DISABLE -> viewBinding!!.btnCantFindIt.isEnabled = false
                else -> Unit
            }
        }

        when (state) {
            is State.ScanState -> {
                viewBinding!!.cantFindGameContainer.visibility = View.GONE
                viewBinding!!.textsContainer.visibility = View.VISIBLE
                viewBinding!!.previewContainer.visibility = View.VISIBLE
            }
            is State.ScanResultState -> {
                viewBinding!!.cantFindGameContainer.visibility = View.GONE
                viewBinding!!.textsContainer.visibility = View.VISIBLE
                viewBinding!!.previewContainer.visibility = View.VISIBLE
            }
            is State.GameState -> {
                viewBinding!!.cantFindGameContainer.visibility = View.VISIBLE
                viewBinding!!.textsContainer.visibility = View.GONE
                viewBinding!!.previewContainer.visibility = View.GONE
            }
            else -> Unit
        }

        if (state != null) {
            val scanState = state as? State.ScanState
            // Flashlight toggle and cancel button show only in a ScanState with the camera on;
            // this replaces the hasFlash-based visibility set in onViewCreated.
            val fvisibility = if (scanState != null && scanState.cameraEnabled) View.VISIBLE else View.GONE
            viewBinding!!.btnFlashlightToggle.apply {
                setImageResource(
                    if (scanState != null && scanState.flashlightEnabled) R.drawable.ic_bulb_on else R.drawable.ic_bulb_off
                )
                visibility = fvisibility
            }
            viewBinding!!.btnCameraCancel.visibility = fvisibility

            // Every state other than a camera-off ScanState resumes the preview, including
            // ScanResultState and GameState.
            if (scanState != null && !scanState.cameraEnabled) {
                viewBinding!!.fab.show()
                viewBinding!!.cameraPlaceholderIcon.visibility = View.VISIBLE
                viewBinding!!.cameraPlaceholderContainer.visibility = View.VISIBLE
                if (hasCameraPermission())
                    viewBinding!!.cameraPreview.pause()
            } else {
                viewBinding!!.fab.hide()
                viewBinding!!.cameraPlaceholderIcon.visibility = View.GONE
                viewBinding!!.cameraPlaceholderContainer.visibility = View.GONE
                if (hasCameraPermission())
                    viewBinding!!.cameraPreview.resume()
            }

            if (state is State.ScanResultState) {
                // Re-shows the placeholder container after the pass above hid it, so the result
                // icon can be displayed.
                viewBinding!!.cameraPlaceholderContainer.visibility = View.VISIBLE
                if (state.positiveResult) {
                    viewBinding!!.ivPositiveResult.visibility = View.VISIBLE
                    viewBinding!!.ivNegativeResult.visibility = View.GONE
                } else {
                    viewBinding!!.ivPositiveResult.visibility = View.GONE
                    viewBinding!!.ivNegativeResult.visibility = View.VISIBLE
                }
            } else {
                viewBinding!!.ivPositiveResult.visibility = View.GONE
                viewBinding!!.ivNegativeResult.visibility = View.GONE
            }
        }

        // Torch changes are posted to the preview's queue so they run after its pending work. The
        // torch is on only for a scan or result state with the flashlight flag set; every other
        // state, GameState included, posts torch off.
        if (state != null) {
            if (hasCameraPermission() && (state as? State.ScanState)?.flashlightEnabled == true) {
                val preview = viewBinding!!.cameraPreview
                preview.post { preview.setTorchOn() }
                return
            }
            if (hasCameraPermission() && (state as? State.ScanResultState)?.flashlightEnabled == true) {
                val preview = viewBinding!!.cameraPreview
                preview.post { preview.setTorchOn() }
                return
            }
            val preview = viewBinding!!.cameraPreview
            preview.post { preview.setTorchOff() }
        }
    }

}
