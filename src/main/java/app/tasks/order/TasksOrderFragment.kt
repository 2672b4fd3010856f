/*
 * Screen for ordering a task list, choosing random order and capping how many tasks are used. It
 * reads and writes a TasksOrderViewModel scoped to the parent fragment. A drag, the default-order
 * button or the seekbar calls into that view model. Its state observer then redraws the list
 * through DiffUtil, along with the switch, the list cover, the button and the seekbar. The view
 * model's update methods do nothing until some state is set. attachTo must run before
 * onViewCreated, because bottomBarOwner is lateinit and is read there.
 */
package app.tasks.order

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.alarm.ui.AlarmNavViewModel
import app.alarm.ui.Dismissable
import app.bottombar.BottomBarAttachable
import app.bottombar.BottomBarViews
import app.extensions.appCompatActivity
import app.theme.getThemeColor
import alarmlist.ui.PostRunnable
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.FragmentTasksOrderBinding
import com.belmenix.icantwakeup.model.entity.task.SelectableTaskType

class TasksOrderFragment : Fragment(), BottomBarAttachable, Dismissable {
	companion object {
		/**
		 * Seekbar position used when no count is set; the seek listener maps a position of zero
		 * back to null.
		 */
		internal const val initialCount = 0
	}

	internal lateinit var bottomBarOwner: BottomBarViews

	/**
	 * Lazy because resources are only available once the fragment is attached.
	 */
	internal val defaultLabel by lazy { resources.getString(R.string.label_disabled).lowercase() }

	internal lateinit var sharedViewModel: AlarmNavViewModel

	internal lateinit var tasksOrderViewModel: TasksOrderViewModel

	internal lateinit var recyclerAdapter: TasksOrderAdapter

	private val seekHolder = SeekBarListenerHolder()

	override fun attachTo(another: BottomBarViews) {
		bottomBarOwner = another
	}

	private var binding: FragmentTasksOrderBinding? = null

	override fun isDismissable(): Boolean = false

	override fun onAttach(context: Context) {
		super.onAttach(context)
		requireActivity().let {
			// Activity scope, so the same instance is shared with other fragments of that
			// activity.
			sharedViewModel = ViewModelProvider(it)[AlarmNavViewModel::class.java]
		}
		requireParentFragment().let {
			// Parent scope; requireParentFragment throws if this fragment is not nested in
			// another.
			tasksOrderViewModel = ViewModelProvider(it)[TasksOrderViewModel::class.java]
		}
	}

	override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
		val layout = inflater.inflate(R.layout.fragment_tasks_order, parent, false)
		return FragmentTasksOrderBinding.bind(layout).apply {
			binding = this
		}.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drops the view binding with the view, so every binding!! below is only valid between
		// onCreateView and onDestroyView.
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val activity = appCompatActivity()
		activity?.setSupportActionBar(binding!!.tasksOrderFragmentToolbar)
		val actionBar = appCompatActivity()?.supportActionBar
		actionBar?.setDisplayHomeAsUpEnabled(true)
		this.activity?.window?.let { window ->
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			this.activity?.let {
				window.statusBarColor = it.getThemeColor(R.attr.colorPrimary)
			}
		}

		bottomBarOwner.getHidingAppBar().run {
			menu.clear()
			navigationIcon = null
			// Posted to the app bar's queue so it runs after this setup rather than during it:
			// FAB at the end, hiding unlocked, bar shown.
			post(PostRunnable(this, 3))
		}

		bottomBarOwner.getFloatingActionButton().run {
			setOnClickListener(FabClickListener(this@TasksOrderFragment))
			hide()
			show()
		}

		binding!!.recycler.run {
			isNestedScrollingEnabled = false
			layoutManager = LinearLayoutManager(context)
			recyclerAdapter = TasksOrderAdapter().apply {
				// Each drag step becomes a swapItems call, which reorders the state and triggers
				// the observer.
				onItemMoved = tasksOrderViewModel::swapItems
			}
			recyclerAdapter.touchHelper.attachToRecyclerView(this)
			this.adapter = recyclerAdapter
		}

		// setup seekbar
		seekHolder.apply {
			// Receives null in place of zero, which clears upToTasksCount.
			onProgressChanged = tasksOrderViewModel::updateCountOfRandomTasks
		}
		binding!!.upToTasksCountSeekbar.setOnSeekBarChangeListener(seekHolder.seekBarListener)

		// Default order: sorted by task type (enum order)
		binding!!.defaultOrderButton.setOnClickListener {
			tasksOrderViewModel.mutableState.value?.let { state ->
				val list = ArrayList(state.tasksOrder)
				// Sorting is skipped for zero or one task, but the order is still set with that list.
				if (list.size > 1) {
					list.sortWith(TaskTypeComparator<SelectableTaskType>())
				}
				tasksOrderViewModel.updateTasksOrder(list)
			}
		}

		// setup random switch
		binding!!.randomSwitch.setOnCheckedChangeListener(RandomSwitchListener(this))

		tasksOrderViewModel.state.observe(viewLifecycleOwner) { state ->
			val list = state.tasksOrder.toList()
			// The diff runs against the old items before they are replaced; a selection change
			// shows as a remove plus an insert.
			DiffUtil.calculateDiff(TasksOrderAdapter.TasksDiffCallback(recyclerAdapter.items, list))
				.dispatchUpdatesTo(AdapterListUpdateCallback(recyclerAdapter))
			// Must follow dispatch, so notifications describe the change from the previous list to
			// this one.
			recyclerAdapter.items = list
			val random = state.random
			binding!!.randomSwitch.isChecked = random
			binding!!.defaultOrderButton.isEnabled = !random
			// While random is on, the cover is shown over the list and the default-order button is
			// disabled.
			binding!!.recyclerCover.visibility = when (random) {
				true -> View.VISIBLE
				false -> View.GONE
			}
			binding!!.upToTasksCountSeekbar.run {
				// Positions run from 0 to one less than the task count, for example 0..3 for four
				// tasks.
				max = state.tasksOrder.size - 1
				progress = state.upToTasksCount ?: initialCount
			}
			binding!!.upToTasksCountValue.let {
				// With no count set, the label shows the lowercase disabled string instead of a
				// number.
				it.text = state.upToTasksCount?.toString() ?: defaultLabel
			}
		}
	}

	private class SeekBarListenerHolder {
		/**
		 * Set in onViewCreated before the listener is registered; while it is null, changes are
		 * ignored.
		 */
		var onProgressChanged: ((Int?) -> Unit)? = null

		val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
				// a progress of zero is reported as no count
				onProgressChanged?.invoke(progress.takeIf { it != 0 })
			}

			override fun onStartTrackingTouch(seekBar: SeekBar?) {
			}

			override fun onStopTrackingTouch(seekBar: SeekBar?) {
			}
		}
	}
}
