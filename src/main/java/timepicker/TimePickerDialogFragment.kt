/*
 * Shows a dialog where the user picks a time with one of three picker fragments (keyboard, radial
 * or spinner), hosted in a child container, and can switch between them without losing the time.
 * Its state comes from the arguments built by newInstance, or from the saved bundle after
 * recreation. On a fresh start the picker kind is the last one stored. Accept and cancel post a
 * TimePickerResult to an activity-scoped view model and dismiss the dialog. updatePicker needs
 * viewBinding, so it first runs from onViewCreated and later from the switcher clicks.
 */
package timepicker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import binding.TimePickerGeneralDialogBinding
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.TimePickerType
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.ui.timepicker.keyboard.KeyboardTimePickerFragment
import app.logging.core.LoggerHolder.logger
import app.timepicker.prefs.TimePickerStorage
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import radial.HourPickerFragment
import ui.timepicker.TimePickerFragment

class TimePickerDialogFragment :
		DialogFragment(),
		DIAware
{
	// Every hosted picker is cast to this type to read its current time, so each picker fragment
	// placed in the anchor must implement it.
	interface TimeInfoProvider
	{
		fun getTimeInfo(): TimeInfo
	}

	override val di: DI by closestDI()
	private val lastUsedTimePicker: TimePickerStorage by instance()

	// Fallback time, used only when neither the arguments nor the saved state supply one.
	private var timeInfo = TimeInfo(12, 15)
	private var pickerType = TimePickerType._DEFAULT
	private var alarm: Alarm? = null
	private var is24hMode = false
	// Assigned only in updatePicker; reading it before the first updatePicker call throws.
	private lateinit var currentPicker : Fragment
	private var viewModel: TimePickerViewModel? = null
	private var viewBinding: TimePickerGeneralDialogBinding? = null

	fun setPickerType(pickerType: TimePickerType)
	{
		// Clicking the switcher for the kind already shown does nothing.
		if (this.pickerType == pickerType)
		{
			return
		}

		this.pickerType = pickerType
		// This must run before updatePicker replaces currentPicker, so the new picker opens on the
		// time shown in the outgoing one.
		timeInfo = (currentPicker as TimeInfoProvider).getTimeInfo()

		// enable accept button
		viewBinding!!.acceptButton.isEnabled = true

		updatePicker()
	}

	fun updatePicker()
	{
		// check if activity is alive
		if (activity?.isFinishing == true)
			return
		if (activity?.isDestroyed == true)
			return

		// Each branch seeds the new picker with timeInfo and is24hMode. The keyboard and spinner
		// pickers get them through arguments, and the radial picker gets them through properties.
		val picker: Fragment = when (pickerType)
		{
			TimePickerType.KEYBOARD ->
			{
				KeyboardTimePickerFragment().apply {
					arguments = Bundle().apply {
						putInt("KeyboardTimePickerFragment_ThemeResIdKey", R.style.KeyboardTimePickerStyle)
						putInt("KeyboardTimePickerFragment_InitialMinute", timeInfo.minute)
						putInt("KeyboardTimePickerFragment_InitialHour", timeInfo.hour)
						putBoolean("KeyboardTimePickerFragment_Is24hMode", is24hMode)
					}
					// Only the keyboard picker pushes its edits back into timeInfo, so cancel
					// reports the keyboard's latest value.
					callback = { time ->
						this@TimePickerDialogFragment.timeInfo = time
					}
				}
			}

			TimePickerType.RADIAL ->
			{
				HourPickerFragment().apply {
					hour = timeInfo.hour
					minute = timeInfo.minute
					themeResId = R.style.RadialTimePickerStyle
					is24hMode = this@TimePickerDialogFragment.is24hMode
				}
			}

			TimePickerType.SPINNER ->
			{
				TimePickerFragment().apply {
					arguments = Bundle().apply {
						putParcelable("TimeInfoKey", timeInfo)
						putBoolean("Time24hModeKey", is24hMode)
					}
				}
			}
		}
		
		// Stored before the transaction, so the accept handler and onSaveInstanceState read the
		// picker that is now shown.
		currentPicker = picker

		// replace existing picker fragment with selected type
		childFragmentManager.beginTransaction()
				.replace(R.id.picker_anchor, picker)
				.commitNowAllowingStateLoss()

		// Hides only the switcher for the active kind, so the other two kinds stay on offer.
		viewBinding!!.also {
			// hide selected picker option
			it.spinnerSwitcher.visibility = if (pickerType == TimePickerType.SPINNER) View.GONE else View.VISIBLE
			it.keyboardSwitcher.visibility = if (pickerType == TimePickerType.KEYBOARD) View.GONE else View.VISIBLE
			it.radialSwitcher.visibility = if (pickerType == TimePickerType.RADIAL) View.GONE else View.VISIBLE
		}
	}

	// ----------------------------------------------------------------------------
	// Fragment lifecycle

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)

		// Saved state takes priority over arguments, so a recreated dialog resumes with the kind
		// and time that were in use.
		if (savedInstanceState != null)
		{
			// restore settings
			savedInstanceState.getParcelable<TimeInfo>("TimeInfoKey")?.let { timeInfo = it }
			savedInstanceState.getParcelable<TimePickerType>("TimeInfoCurrentPickerKey")?.let { pickerType = it }
			alarm = savedInstanceState.getParcelable("AlarmInstanceKey")
			// getBoolean returns false when the key is missing.
			is24hMode = savedInstanceState.getBoolean("Time24hModeKey")
		}
		else
		{
			// On a fresh start, uses the stored last-used kind, or _DEFAULT when none is stored.
			pickerType = lastUsedTimePicker.getLastUsedTimePicker() ?: TimePickerType._DEFAULT

			// Process arguments
			arguments?.run {
				getParcelable<TimeInfo>("TimeInfoKey")?.let { timeInfo = it }
				alarm = getParcelable("AlarmInstanceKey")
				is24hMode = getBoolean("Time24hModeKey")
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
	{
		logger.debug("n7.TimePickerDialogF", "onCreateView", null)

		// Drops the title bar and makes the window background transparent, so only the inflated
		// layout is visible.
		dialog?.run {
			requestWindowFeature(Window.FEATURE_NO_TITLE)
			window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		}

		viewBinding = TimePickerGeneralDialogBinding.inflate(inflater,
                container,
                false).apply {

            // process clicks from options view
            spinnerSwitcher.setOnClickListener {
                setPickerType(TimePickerType.SPINNER)
            }

            keyboardSwitcher.setOnClickListener {
                setPickerType(TimePickerType.KEYBOARD)
            }

            radialSwitcher.setOnClickListener {
                setPickerType(TimePickerType.RADIAL)
            }

            // process clicks from accept/cancel
            acceptButton.setOnClickListener {
                // Reads the live time from the current picker rather than from timeInfo, because
                // only the keyboard picker writes its edits back into timeInfo.
                viewModel!!.results.postValue(TimePickerResult((currentPicker as TimeInfoProvider).getTimeInfo(), TimePickerResultType.ACCEPT, alarm))
                // The accepted picker kind opens first next time.
                lastUsedTimePicker.saveLastUsedTimePicker(pickerType)
                dismiss()
            }

            cancelButton.setOnClickListener {
                // Posts timeInfo, which holds the initial time, the time taken at the last switch,
                // or the keyboard's last edit. This is not necessarily what a radial or spinner
                // picker currently shows.
                viewModel!!.results.postValue(TimePickerResult(timeInfo, TimePickerResultType.CANCEL, alarm))
                dismiss()
            }
        }

		// Scoped to the activity, so an observer there still receives the result after this dialog
		// is gone.
		viewModel = ViewModelProvider(requireActivity()).get(TimePickerViewModel::class.java)
		
		return viewBinding!!.root
	}
	
	override fun onDestroyView()
	{
		super.onDestroyView()
		logger.debug("n7.TimePickerDialogF", "onDestroyView", null)
		// Cleared once the view is destroyed; handlers that use viewBinding!! can only fire while
		// the view exists.
		viewBinding = null
	}
	
	override fun onSaveInstanceState(outState: Bundle)
	{
		super.onSaveInstanceState(outState)
		logger.debug("n7.TimePickerDialogF", "onSaveInstanceState", null)

		// If currentPicker is not yet set, the first put throws, and the catch logs it; none of
		// these keys are then saved, and onCreate falls back to its defaults.
		try
		{
			outState.putParcelable("TimeInfoKey", (currentPicker as TimeInfoProvider).getTimeInfo())
			outState.putParcelable("TimeInfoCurrentPickerKey", pickerType)
			outState.putParcelable("AlarmInstanceKey", alarm)
			outState.putBoolean("Time24hModeKey", is24hMode)
		}
		catch (e: Exception)
		{
			logger.error("n7.TimePickerDialogF", "error occurred", e)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)

		// Builds the first picker now that viewBinding and the picker_anchor view exist.
		updatePicker()
	}

	companion object
	{
		fun newInstance(hour: Int, minute: Int, force24h: Boolean, alarm: Alarm?): TimePickerDialogFragment
		{
			val args = Bundle()
			args.putParcelable("TimeInfoKey", TimeInfo(hour, minute))
			args.putBoolean("Time24hModeKey", force24h)
			// The alarm is stored only when present; otherwise onCreate reads null from the
			// missing key.
			if (alarm != null)
			{
				args.putParcelable("AlarmInstanceKey", alarm)
			}

			return TimePickerDialogFragment().apply {
				arguments = args
			}
		}
	}
}
