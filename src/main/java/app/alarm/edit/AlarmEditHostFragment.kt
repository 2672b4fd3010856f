/*
 * Hosts a child container in which the alarm-edit screens replace one another, and serves as the
 * TaskNavigator that other screens call to move between them. In onAttach it fetches an
 * activity-scoped NavigatorViewModel, and in onCreate it registers itself there as the navigator;
 * the lifecycle order of these two steps is what makes the lateinit field usable. Each open method
 * first seeds a view model scoped to this host, then swaps the container to the matching screen
 * and pushes that screen onto the child back stack. canGoBack pops that stack. onViewCreated
 * places the root editor without a back-stack entry, and only when the container is empty.
 */
package app.alarm.edit

import priririo.NavigatorViewModel
import priririo.TaskNavigator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.alarm.ui.AlarmNavViewModel
import app.alarm.ui.Dismissable
import app.bottombar.BottomBarAttachable
import app.bottombar.BottomBarViews
import app.holiday.HolidayBreakEditFragment
import app.holiday.HolidayBreakViewModel
import app.livedata.observe
import app.math.MathSettingFragment
import app.permission.RewriteSettingFragment
import app.storage.MatchSettingFragment
import app.tasks.order.TasksOrderFragment
import app.tasks.order.TasksOrderViewModel.Transfer
import app.tasks.order.TasksOrderViewModel
import barcode.BarcodeSettingsFragment
import barcode.QuadaLioViewModel
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.HolidayBreak
import com.belmenix.icantwakeup.model.entity.SelectableBarcode
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio
import com.belmenix.icantwakeup.ui.MainActivity
import ordersetting.OrderSettingFragment
import memorytask.MemorySettingFragment
import shake.ShakeSettingFragment
import task.repeat.RepeatSettingFragment
import ui.barcodepick.BarcodePickFragment
import ui.barcodepick.BarcodePickViewModel
import ui.barcodepick.BarcodesObserver

class AlarmEditHostFragment: Fragment(),TaskNavigator, BottomBarAttachable {

    /**
     * Assigned in onAttach, so reading it earlier throws UninitializedPropertyAccessException; it
     * is activity-scoped, so other fragments of the same activity see the same instance.
     */
    lateinit var alarmEditNavigation: NavigatorViewModel

    /**
     * Delegates to the current child; false when the container is empty or the child is not
     * Dismissable.
     */
    override fun isDismissable(): Boolean =
        (childFragmentManager.findFragmentById(R.id.fragmentRootContainer) as? Dismissable)?.isDismissable() ?: false

    /**
     * The two branches differ only by the extra addToBackStack call made before replace.
     */
    fun showFragment(fragment: Fragment, addToBackStack: Boolean){
        if(addToBackStack) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.addToBackStack(null)
            transaction.replace(R.id.fragmentRootContainer, fragment)
            transaction.commit()
        }else {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragmentRootContainer, fragment)
            transaction.commit()
        }
    }

    /**
     * Returns true only after popping the child back stack when it has entries; otherwise nothing
     * is called and false is returned.
     */
    override fun canGoBack(): Boolean {
        val entryCount = childFragmentManager.backStackEntryCount
        return if (entryCount > 0){
            childFragmentManager.popBackStack()
            true
        }else false
    }

    /**
     * The host adds nothing of its own; children are attached in onAttachFragment.
     */
    override fun attachTo(views: BottomBarViews) { }

    /**
     * The model is obtained with this host as owner, so it lives as long as the host;
     * randomTasksSource is nulled before the new state is set, which drops a value left from an
     * earlier opening.
     */
    override fun openTaskEditor(state: Transfer) {
        ViewModelProvider(this).get(TasksOrderViewModel::class.java).apply {
            randomTasksSource.value = null
            mutableState.value = state
        }
        showFragment(TasksOrderFragment(),true)
    }

    /**
     * Each listed type gets its own settings screen holding the alarm under "alarmToEdit", pushed
     * onto the back stack; unlisted types reach else and nothing happens. Only BARCODE also seeds
     * a view model first.
     */
    override fun openTask(type: TaskType, alarm: Alarm) {
        when(type) {
            TaskType.BARCODE -> {
                ViewModelProvider(this).get(QuadaLioViewModel::class.java).apply {
                        // The model is seeded only when the config entry is a QuadaLio; a
                        // missing or other entry leaves it unchanged.
                        val task  = alarm.config.taskConfig.taskConfigs[TaskType.BARCODE]
                        if(task is QuadaLio) taskLiveData.value = task
                    }
                BarcodeSettingsFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("alarmToEdit", alarm)
                        }
                    }.also{ f -> showFragment(f,true) }
            }
            TaskType.ORDER -> {
                OrderSettingFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("alarmToEdit", alarm)
                        }
                    }.also{ f -> showFragment(f,true) }
            }
            TaskType.MATCH -> {
                    MatchSettingFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("alarmToEdit", alarm)
                        }
                    }.also{ f -> showFragment(f,true) }
            }
            TaskType.MEMORY -> {
                    MemorySettingFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("alarmToEdit", alarm)
                        }
                    }.also{ f -> showFragment(f,true) }
            }
            TaskType.SHAKE -> {
                    ShakeSettingFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("alarmToEdit", alarm)
                        }
                    }.also{ f -> showFragment(f,true) }
            }
            TaskType.MATH -> {
                    MathSettingFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("alarmToEdit", alarm)
                        }
                    }.also { f -> showFragment(f,true) }
            }
            TaskType.REPEAT -> {
                    RepeatSettingFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("alarmToEdit", alarm)
                        }
                    }.also { f -> showFragment(f,true) }
            }
            TaskType.REWRITE -> {
                    RewriteSettingFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("alarmToEdit", alarm)
                        }
                    }.also { f -> showFragment(f,true) }
            }
            else -> { }
        }
    }

    /**
     * Both models are fetched with the activity as owner, so they outlive this fragment and are
     * shared across the activity's fragments.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // result unused; only makes sure the activity-scoped model exists
        ViewModelProvider(requireActivity()).get(AlarmNavViewModel::class.java)
        alarmEditNavigation = ViewModelProvider(requireActivity()).get(NavigatorViewModel::class.java)
    }

    /**
     * Any child that is BottomBarAttachable is attached to the hosting activity; the cast requires
     * that activity to be a MainActivity and throws ClassCastException otherwise.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        (fragment as? BottomBarAttachable)?.attachTo(activity as MainActivity)
    }

    /**
     * alarmEditNavigation is already set because onAttach runs before onCreate; registering here
     * points the navigator at the newest host after recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        alarmEditNavigation.navigator = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_alarm_edit_root, container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation the fragment manager restores the child, so returning here keeps that
        // child and its back stack rather than replacing them with a fresh root.
        if (childFragmentManager.findFragmentById(R.id.fragmentRootContainer) != null) return

        // With an alarm in the arguments, the root editor receives it under the same key; with no
        // arguments or no alarm, a bare AlarmEditFragment is shown. Either way there is no
        // back-stack entry, so canGoBack returns false at the root.
        arguments?.getParcelable<Alarm>("alarmToEdit")?.let { alarm ->
            AlarmEditFragment().apply {
                arguments = Bundle().apply{
                    putParcelable("alarmToEdit", alarm)
                }
            }
        }?.let { f -> showFragment(f,false) } ?: showFragment(AlarmEditFragment(),false)
    }

    /**
     * Clears scanResult and sets the list to empty before registering a BarcodesObserver, which is
     * given mutableBarcodes and the passed barcodes, on the repository's live data.
     */
    override fun showBarcodes(barcodes: List<SelectableBarcode>) {
        ViewModelProvider(this).get(BarcodePickViewModel::class.java).apply {
            scanResult.value = null
            mutableBarcodes.value = emptyList()
            alarmRepository.liveData.observe(BarcodesObserver(mutableBarcodes, barcodes))
        }
        showFragment(BarcodePickFragment(),true)
    }

    /**
     * A null holidayBreak is passed through unchanged inside SingleAlarmMode under
     * "holiday_break_feed".
     */
    override fun openHolidayBreak(holidayBreak: HolidayBreak?) {
        val alarmMode = HolidayBreakViewModel.AlarmMode.SingleAlarmMode(holidayBreak)
        HolidayBreakEditFragment().apply {
            val args = Bundle().apply{ putParcelable("holiday_break_feed", alarmMode) }
            arguments = args
        }.also { f -> showFragment(f,true) }
    }

}
