/*
 * Lists the item sizes from the activity-scoped TelroVexViewModel in a RecyclerView and stores the
 * tapped size; the list redraws whenever the view model's selectedSize LiveData changes.
 * bindToolbar has to run before onViewCreated, which sets the title through toolbarOwner, and the
 * binding is valid only between onCreateView and onDestroyView.
 */
package telrovex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvatro.alarmclock.R
import databinding.FragmentAlarmItemSizeBinding
import app.ui.view.SpacingItemDecoration
import app.alarm.ui.AlarmNavViewModel
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider

class TelroVexFragment : Fragment(), ToolbarBinder {

    companion object {
        const val zero = 0
    }

    private var viewBinding: FragmentAlarmItemSizeBinding? = null

    private lateinit var telroVexViewModel: TelroVexViewModel

    /**
     * lateinit: if bindToolbar was not called first, reading it in onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(host: ToolbarProvider) {
        toolbarOwner = host
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentAlarmItemSizeBinding.inflate(inflater, container)
        return viewBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarOwner.toolbar.setTitle(R.string.settings_appearance_alarm_item_size_title)

        telroVexViewModel = ViewModelProvider(requireActivity()).get(TelroVexViewModel::class.java)

        val navViewModel = ViewModelProvider(requireActivity()).get(AlarmNavViewModel::class.java)

        viewBinding!!.recyclerView.layoutManager = LinearLayoutManager(viewBinding!!.recyclerView.context)

        // getDimension returns pixels as a Float and toInt truncates, so a spacing of 7.5 px
        // becomes 7 px above and below each item.
        viewBinding!!.recyclerView.addItemDecoration(
                SpacingItemDecoration(
                        0,
                        0,
                        viewBinding!!.recyclerView.resources.getDimension(R.dimen.recyclerview_chooser_list_vertical_spacing).toInt(),
                        viewBinding!!.recyclerView.resources.getDimension(R.dimen.recyclerview_chooser_list_vertical_spacing).toInt()
                ).apply {
                    skipLastBottom = true
                }
        )

        // A tap writes only to storage; the adapter shows the new choice once selectedSize emits
        // and the observer below rebuilds the items.
        val adapter = TelroVexAdapter(requireContext()) {
            telroVexViewModel.telroVexManager.storage.setSize(it)
        }
        adapter.items = telroVexViewModel.sizes.toList()
        adapter.rebuildItems()

        // Also runs with the current value when the view starts, which draws the initial
        // selection.
        telroVexViewModel.selectedSize.observe(viewLifecycleOwner) {
            adapter.selectedSize = it
            adapter.rebuildItems()
        }

        viewBinding!!.recyclerView.adapter = adapter
        // With no item animator, rebuilding the items on each selection change redraws them
        // without a change animation.
        viewBinding!!.recyclerView.itemAnimator = null
    }
}
