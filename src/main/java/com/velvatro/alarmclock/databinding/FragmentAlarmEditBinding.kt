/*
 * Holds the alarm edit screen's views and ties some of them to an AlarmEditViewModel. bind finds
 * every child view by id and throws for the first one missing. Once both lifecycleOwner and
 * viewModel are assigned, in either order, bindViewModel keeps the name field and
 * alarmNameLiveData in step. It also wires three header and stub pairs to Boolean LiveData flags:
 * a header click flips its flag, and the flag's observer shows or hides the section.
 */
package com.velvatro.alarmclock.databinding

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.alarm.edit.AlarmEditViewModel
import com.velvatro.alarmclock.R

/**
 * Views of fragment_alarm_edit (app.alarm.edit.AlarmEditFragment) and what it binds: the alarm name both ways,
 * and each section header toggling its section (a section stub is shown, and so inflated, while its flag in the
 * view model is true).
 */
class FragmentAlarmEditBinding(
    private val rootView: View,
    val toolbar: Toolbar,
    val titleEdit: EditText,
    val scrollContainer: NestedScrollView,
    val scrolledContent: LinearLayout,
    val alarmTimeLayout: LinearLayout,
    val alarmTimeText: TextView,
    val amPmGroup: LinearLayout,
    val amLabel: TextView,
    val pmLabel: TextView,
    val daysRecycler: RecyclerView,
    val holidayBreakInfo: TextView,
    val soundsHeader: RelativeLayout,
    val soundsSectionHeaderArrow: ImageView,
    val soundsSectionStub: ViewStub,
    val tasksHeader: RelativeLayout,
    val tasksSectionHeaderArrow: ImageView,
    val tasksSectionStub: ViewStub,
    val othersHeader: RelativeLayout,
    val othersSectionHeaderArrow: ImageView,
    val othersSectionStub: ViewStub
) : ViewBinding {

    /**
     * Each setter tries to bind. Nothing is wired until the second of the two is set, and setting
     * either one again while both are non-null runs bindViewModel again.
     */
    var lifecycleOwner: LifecycleOwner? = null
        set(value) {
            field = value
            bindViewModel()
        }

    var viewModel: AlarmEditViewModel? = null
        set(value) {
            field = value
            bindViewModel()
        }

    override fun getRoot(): View = rootView

    private fun bindViewModel() {
        val owner = lifecycleOwner ?: return
        val viewModel = viewModel ?: return
        // The inequality check stops an echo between the two directions. Typing "Wake" sets the
        // value to "Wake", and the observer then finds the field already equal and skips setText.
        // Without the check, setText would fire the watcher again and move the cursor.
        viewModel.alarmNameLiveData.observe(owner, Observer { name ->
            if (titleEdit.text.toString() != name) titleEdit.setText(name)
        })
        titleEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // Writing the value notifies the observer above; the guard keeps unchanged text
                // from posting the same value again.
                if (viewModel.alarmNameLiveData.value != text) viewModel.alarmNameLiveData.value = text
            }
        })
        // Each header and its observer read and write the LiveData passed on its line, so a
        // section's expanded state is whatever that flag holds.
        bindSection(owner, soundsHeader, soundsSectionStub, viewModel.isLoadingLiveData)
        bindSection(owner, tasksHeader, tasksSectionStub, viewModel.isSnoozeExpandedLiveData)
        bindSection(owner, othersHeader, othersSectionStub, viewModel.isRingtoneSheetOpenLiveData)
    }

    private fun bindSection(owner: LifecycleOwner, header: View, stub: ViewStub, expanded: MutableLiveData<Boolean>) {
        // A null flag counts as collapsed: null != true gives true, so the first tap expands the
        // section, and each later tap flips between true and false.
        header.setOnClickListener { expanded.value = expanded.value != true }
        // Once inflated, the stub is no longer in the layout; the section keeps the stub's inflatedId.
        expanded.observe(owner, Observer { isExpanded ->
            val visibility = if (isExpanded == true) View.VISIBLE else View.GONE
            // Setting a ViewStub to VISIBLE inflates it and replaces it in the hierarchy, so later
            // updates must reach the inflated view found by inflatedId. While the stub is
            // uninflated, setting it to GONE changes nothing visible.
            val section = rootView.findViewById<View>(stub.inflatedId)
            if (section != null) section.visibility = visibility else stub.visibility = visibility
        })
    }

    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup? = null,
            attachToParent: Boolean = false
        ): FragmentAlarmEditBinding {
            val view = inflater.inflate(R.layout.fragment_alarm_edit, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The root is kept as a plain View, so the root layout may be of any type.
         */
        fun bind(view: View): FragmentAlarmEditBinding {
            // missingId names the view that is not found
            var missingId = 0
            // find records the id before looking it up, so when it returns null, missingId is that
            // id. Each ?: then calls missing, which throws, so construction stops at the first
            // absent view in argument order.
            fun <T : View> find(id: Int): T? {
                missingId = id
                return ViewBindings.findChildViewById<T>(view, id)
            }
            // Three fields take ids under other names: toolbar from alarmEditToolbar, amLabel from
            // tvAm and pmLabel from tvPm. Each view's type is inferred from the matching
            // constructor parameter.
            return FragmentAlarmEditBinding(
                view,
                find(R.id.alarmEditToolbar) ?: return missing(view, missingId),
                find(R.id.titleEdit) ?: return missing(view, missingId),
                find(R.id.scrollContainer) ?: return missing(view, missingId),
                find(R.id.scrolledContent) ?: return missing(view, missingId),
                find(R.id.alarmTimeLayout) ?: return missing(view, missingId),
                find(R.id.alarmTimeText) ?: return missing(view, missingId),
                find(R.id.amPmGroup) ?: return missing(view, missingId),
                find(R.id.tvAm) ?: return missing(view, missingId),
                find(R.id.tvPm) ?: return missing(view, missingId),
                find(R.id.daysRecycler) ?: return missing(view, missingId),
                find(R.id.holidayBreakInfo) ?: return missing(view, missingId),
                find(R.id.soundsHeader) ?: return missing(view, missingId),
                find(R.id.soundsSectionHeaderArrow) ?: return missing(view, missingId),
                find(R.id.soundsSectionStub) ?: return missing(view, missingId),
                find(R.id.tasksHeader) ?: return missing(view, missingId),
                find(R.id.tasksSectionHeaderArrow) ?: return missing(view, missingId),
                find(R.id.tasksSectionStub) ?: return missing(view, missingId),
                find(R.id.othersHeader) ?: return missing(view, missingId),
                find(R.id.othersSectionHeaderArrow) ?: return missing(view, missingId),
                find(R.id.othersSectionStub) ?: return missing(view, missingId)
            )
        }

        /**
         * Returns Nothing, so it can stand on the right of ?: in place of a view.
         */
        private fun missing(view: View, missingId: Int): Nothing {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
