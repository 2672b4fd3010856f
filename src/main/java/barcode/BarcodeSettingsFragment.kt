/*
 * Builds the barcode task settings screen. onAttach fetches the shared view models, onCreateView
 * inflates the layout and assembles the binding, and onViewCreated wires the listeners and
 * LiveData observers. User edits are written into QuadaLioViewModel as copies of the task or of
 * the barcode list. The update handlers observing that LiveData then refresh the views.
 * viewBinding is non-null only between onCreateView and onDestroyView, and every !! access relies
 * on that order. The lateinit view models must be set in onAttach before task or any listener is
 * used.
 */
package barcode

import priririo.NavigatorViewModel
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.BarcodeSettingBinding
import app.taskcontainer.TaskSettingsFragment
import app.ui.view.ViewProvider
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.SelectableBarcode
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio
import java.util.Collections
import styling.ThemeUtils
import ui.barcodepick.BarcodePickViewModel
import ui.common.InfoDialog
import app.ui.view.styleSnackbar
import briralio.ScreenObserver

/**
 * Settings screen for a barcode task. It edits the task held in QuadaLioViewModel and manages
 * the list of barcodes to scan.
 */
class BarcodeSettingsFragment : TaskSettingsFragment() {
    /**
     * Activity-scoped view model whose navigator opens the barcode picker from the add button.
     */
    private lateinit var activityViewModel: NavigatorViewModel
    /**
     * Scoped to the parent fragment, so other fragments under the same parent see the same task
     * and barcode list.
     */
    lateinit var barcodeSettingsViewModel: QuadaLioViewModel
    lateinit var barcodePickViewModel: BarcodePickViewModel
    /**
     * Kept so the drag callback can reach the adapter's item touch helper after onViewCreated has
     * assigned it.
     */
    var barcodeAdapter: BarcodeAdapter? = null
    /**
     * Set in onCreateView and cleared in onDestroyView, so reading it with !! outside that window
     * throws.
     */
    var viewBinding: BarcodeSettingBinding? = null

    override fun openTaskActivity() {
        // Only a task that needs at least one scan is opened. Otherwise a short snackbar explains
        // why, shown only when the activity is a ViewProvider with a non-null view.
        if (task.barcodesToScan > 0) {
            super.openTaskActivity()
        } else {
            (activity as? ViewProvider)?.view?.let {
                val snackbar = Snackbar.make(
                    it,
                    it.resources.getText(R.string.task_barcode_no_barcodes_info),
                    Snackbar.LENGTH_SHORT
                )
                styleSnackbar(snackbar)
                snackbar.show()
            }
        }
    }

    /**
     * Before the view model holds a task, this returns a new default QuadaLio that is never
     * stored back.
     */
    override val task: QuadaLio
        get() = barcodeSettingsViewModel.taskLiveData.value ?: QuadaLio()

    /**
     * Throws if read before onCreateView or after onDestroyView, because it goes through
     * viewBinding!!.
     */
    override val toolbar: Toolbar
        get() = viewBinding!!.barcodeSettingToolbar

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityViewModel = ViewModelProvider(requireActivity()).get(NavigatorViewModel::class.java)
        // requireParentFragment throws when this fragment has no parent fragment, so the fragment
        // must be hosted inside another fragment.
        barcodeSettingsViewModel = ViewModelProvider(requireParentFragment()).get(QuadaLioViewModel::class.java)
        barcodePickViewModel = ViewModelProvider(requireParentFragment()).get(BarcodePickViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_barcode_setting, container, false)

        // Fails with the resource name of the first view that is missing from the layout
        fun requiredView(id: Int): View =
            ViewBindings.findChildViewById<View>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup throws with the missing view's resource name, so a layout without any of
        // these ids fails here instead of later.
        val addBtn = requiredView(R.id.add_btn) as LinearLayout
        val barcode = requiredView(R.id.barcode) as RecyclerView
        val barcodeSettingToolbar = requiredView(R.id.barcodeSettingToolbar) as Toolbar
        // Only checked for presence; the binding has no parameter for this view.
        requiredView(R.id.barcodes_info)
        val barcodesInfoNoSkip = requiredView(R.id.barcodes_info_no_skip) as TextView
        val cornerBottomRight = requiredView(R.id.corner_bottom_right) as ImageView
        val cornerTopLeft = requiredView(R.id.corner_top_left) as ImageView
        val emptyText = requiredView(R.id.empty_text) as TextView
        requiredView(R.id.fragmentContainer)
        val iconBackground = requiredView(R.id.icon_background) as ImageView
        val iconBackground2 = requiredView(R.id.icon_background2) as ImageView
        val infoBtn = requiredView(R.id.info_btn) as ImageView
        val penaltySeekbar = requiredView(R.id.penaltySeekbar) as SeekBar
        val penaltySettingsBlock = requiredView(R.id.penalty_settings_block) as RelativeLayout
        requiredView(R.id.penalty_title)
        val penaltyValue = requiredView(R.id.penalty_value) as TextView
        requiredView(R.id.question_title)
        val randomSwitch = requiredView(R.id.randomSwitch) as Switch
        requiredView(R.id.randomSwitchBlock)
        val requiredBarcodeCountBlock = requiredView(R.id.requiredBarcodeCountBlock) as RelativeLayout
        val requiredCountSeekbar = requiredView(R.id.requiredCountSeekbar) as SeekBar
        requiredView(R.id.requiredCountTitle)
        val requiredCountValue = requiredView(R.id.requiredCountValue) as TextView

        // Arguments are positional, so their order must match the binding constructor's parameter
        // order.
        val binding = BarcodeSettingBinding(
            view as NestedScrollView,
            addBtn,
            barcode,
            barcodeSettingToolbar,
            barcodesInfoNoSkip,
            cornerBottomRight,
            cornerTopLeft,
            emptyText,
            iconBackground,
            iconBackground2,
            infoBtn,
            penaltySeekbar,
            penaltySettingsBlock,
            penaltyValue,
            randomSwitch,
            requiredBarcodeCountBlock,
            requiredCountSeekbar,
            requiredCountValue
        )
        viewBinding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy while the fragment instance
        // lives on.
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The task label is inserted into the generic task title format.
        toolbar.title = getString(R.string.task_title, getString(R.string.task_barcode_label))
        // With penalties disabled, the seekbar gets no listener and the no-skip info is shown in
        // place of the penalty block.
        if (!barcodeSettingsViewModel.penaltyEnabled.value) {
            viewBinding!!.penaltySettingsBlock.visibility = View.GONE
            viewBinding!!.barcodesInfoNoSkip.visibility = View.VISIBLE
        } else {
            viewBinding!!.penaltySeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // The seekbar's 0..80 range maps to penalties of 20..100; for example,
                    // progress 30 gives a penalty of 50.
                    val penalty = progress + 20
                    // Only user drags write back to the task. Programmatic progress changes from
                    // the observer just refresh the label and cannot loop back into the view
                    // model.
                    if (fromUser) {
                        val viewModel = barcodeSettingsViewModel
                        val current = viewModel.taskLiveData.value
                        if (current != null) {
                            // copy keeps every other task field. While no task is loaded, the drag
                            // changes only the label.
                            viewModel.taskLiveData.value = current.copy(penalty = penalty)
                        }
                    }
                    viewBinding!!.penaltyValue.text = getString(
                        R.string.task_barcode_setting_penalty_value,
                        penalty.toString()
                    )
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            // The maximum is applied after the listener is attached, giving the 0..80 progress
            // range used above.
            viewBinding!!.penaltySeekbar.max = 80
        }
        // Skipped when the fragment is already detached from its context.
        context?.let {
            ThemeUtils.applyIconBackground(
                it,
                viewBinding!!.iconBackground,
                viewBinding!!.iconBackground2,
                viewBinding!!.cornerTopLeft,
                viewBinding!!.cornerBottomRight,
                true
            )
        }
        // One callback serves every row action. The holder identifies which row fired it, and
        // barcode is that row's item.
        val barcodeAdapter = BarcodeAdapter { barcode: SelectableBarcode, type: BarcodeViewHolder.BarcodeAction, holder: BarcodeViewHolder ->
            when (type) {
                BarcodeViewHolder.BarcodeAction.CHECKBOX_CLICK -> {
                    // A holder that is no longer laid out yields NO_POSITION (-1), so getOrNull
                    // returns null and the click is ignored.
                    val position = viewBinding!!.barcode.getChildAdapterPosition(holder.itemView)
                    val clicked = barcodeSettingsViewModel.barcodesLiveData.value?.getOrNull(position)
                    if (clicked != null) {
                        val viewModel = barcodeSettingsViewModel
                        // Only the selection flag flips; the barcode itself is kept.
                        val updated = clicked.copy(isSelected = !clicked.isSelected)
                        // Replaces the entry at the clicked position, or appends it when there is none
                        val current = viewModel.barcodesLiveData.value?.takeIf { it.isNotEmpty() }
                        // For example, clicking position 2 in a four-entry list writes a list
                        // whose index 2 has the toggled flag and whose other entries are
                        // unchanged.
                        val newList = if (current != null) {
                            val existing = current.getOrNull(position)
                            if (existing != null) {
                                val index = position
                                current.toMutableList().also { it[index] = updated }
                            } else {
                                current + updated
                            }
                        } else {
                            listOf(updated)
                        }
                        viewModel.updateBarcodes(newList)
                    }
                }
                BarcodeViewHolder.BarcodeAction.ITEM_DRAG -> {
                    // Drag handles start the drag explicitly through the adapter's touch helper
                    // instead of waiting for a long press.
                    this@BarcodeSettingsFragment.barcodeAdapter?.itemTouchHelper?.startDrag(holder)
                }
                BarcodeViewHolder.BarcodeAction.ITEM_CLICK -> {
                    context?.let {
                        // The false flag and hideDeleteButton = false open the dialog on an existing barcode,
                        // with delete and edit callbacks.
                        val dialog = BarcodeSaveDialog(it, false)
                        // The dialog is prefilled with the tapped barcode's code and description.
                        dialog.codeValue = barcode.barcode.code
                        dialog.editName = barcode.barcode.description
                        dialog.hideDeleteButton = false
                        // Deleting removes the first stored entry with the same code. Saving is
                        // handled with both this fragment and the tapped barcode.
                        dialog.onDeleteListener = BarcodeDeleteFunction(barcodeSettingsViewModel)
                        dialog.onSaveListener = UpdateBarcodeLambda(this@BarcodeSettingsFragment, barcode)
                        dialog.show()
                    }
                }
                // Shown for rows flagged as duplicates to explain the duplicate-code message.
                BarcodeViewHolder.BarcodeAction.DUPLICATE_INFO_CLICKED -> {
                    context?.let {
                        val dialog = InfoDialog(it)
                        dialog.messageText = it.getString(R.string.task_barcode_duplicate_code)
                        dialog.show()
                    }
                }
            }
        }
        // Attaching the helper to the list is what lets row drags reach onMove.
        barcodeAdapter.itemTouchHelper.attachToRecyclerView(viewBinding!!.barcode)
        // This moves the entry from fromPosition to toPosition by stepping it through neighbouring
        // positions with Collections.swap. The updated copy is then stored in the view model. A
        // null list ignores the move.
        barcodeAdapter.onMove = handler@{ fromPosition, toPosition ->
            val currentList = barcodeSettingsViewModel.barcodesLiveData.value ?: return@handler
            // Moving down swaps forward one step at a time. For example, from 1 to 3 swaps (1,2)
            // then (2,3), so the entry lands at 3 and the entries at 2 and 3 shift up to 1 and 2.
            if (fromPosition < toPosition) {
                val cpy = currentList.toMutableList()
                for (i in fromPosition until toPosition) {
                    Collections.swap(cpy, i, i + 1)
                }
                barcodeSettingsViewModel.updateBarcodes(cpy)
            } else {
                val cpy = currentList.toMutableList()
                // Moving up swaps backward. For example, from 3 to 1 swaps (3,2) then (2,1). When
                // the two positions are equal the range is empty, and an unchanged copy is stored.
                for (i in fromPosition downTo (toPosition + 1)) {
                    Collections.swap(cpy, i, i - 1)
                }
                barcodeSettingsViewModel.updateBarcodes(cpy)
            }
        }
        // The field is assigned only after onMove is set, so the drag callback sees a fully
        // configured adapter.
        this.barcodeAdapter = barcodeAdapter
        viewBinding!!.barcode.layoutManager =
            LinearLayoutManager(context).apply {
                orientation = RecyclerView.VERTICAL
            }
        viewBinding!!.barcode.adapter = this@BarcodeSettingsFragment.barcodeAdapter
        // The list sits inside a NestedScrollView, so it scrolls with the page instead of on its
        // own.
        viewBinding!!.barcode.isNestedScrollingEnabled = false
        // The info button goes through the barcode-count check in openTaskActivity; the add button opens the
        // barcode picker (earlier barcodes, or a new scan).
        viewBinding!!.infoBtn.setOnClickListener { openTaskActivity() }
        // The picker receives the task's current barcodes, or an empty list when the task has
        // none.
        viewBinding!!.addBtn.setOnClickListener { activityViewModel.navigator.showBarcodes(task.barcodes.orEmpty()) }
        // The count seekbar and random switch use listener classes that receive this fragment.
        viewBinding!!.requiredCountSeekbar.setOnSeekBarChangeListener(BarcodeSeekListener(this))
        viewBinding!!.randomSwitch.setOnCheckedChangeListener(BarcodeCheckListener(this, id = 0))
        val viewModel = barcodeSettingsViewModel
        val barcodesHandler = BarcodesUpdateHandler(this)
        // Observers bound to viewLifecycleOwner are removed at onDestroyView, so a handler never
        // runs after viewBinding is cleared.
        viewModel.barcodesLiveData.observe(viewLifecycleOwner, Observer { barcodesHandler(it) })
        val selectedBarcodesHandler = SelectedBarcodesUpdateHandler(this)
        viewModel.selectedBarcodesLiveData.observe(viewLifecycleOwner, Observer { selectedBarcodesHandler(it) })
        val barcodesToScanHandler = BarcodesToScanUpdateHandler(this)
        viewModel.barcodesToScanLiveData.observe(viewLifecycleOwner, Observer { barcodesToScanHandler(it) })
        val penaltyHandler = PenaltyUpdateHandler(this)
        viewModel.penaltyLiveData.observe(viewLifecycleOwner, Observer { penaltyHandler(it) })
        val randomHandler = RandomUpdateHandler(this)
        viewModel.randomLiveData.observe(viewLifecycleOwner, Observer { randomHandler(it) })
        // Scan results from the shared picker view model are handled by a ScreenObserver bound to
        // this fragment.
        barcodePickViewModel.scanResults.observe(viewLifecycleOwner, ScreenObserver(this, 2))
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
