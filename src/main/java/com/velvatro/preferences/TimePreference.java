/*
 * Edits a time of day that is stored as the string built by Utils.getSaveableTimeString. The
 * picker's 12/24-hour mode comes from an attribute and defaults to the app's time-format
 * preference. Moving the picker retitles the open dialog at once. OK persists the time, and when
 * enabled updateSummary refreshes the summary, mHour, mMinute and the dialog title. mHour and
 * mMinute are shared between updateSummary and onCreateDialogView.
 */
package com.velvatro.preferences;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.velvatro.alarmclock.lib.R;
import com.velvatro.utils.Utils;

public class TimePreference extends DialogPreference implements TimePicker.OnTimeChangedListener  {

	private TimePicker mTimePicker;
	private boolean mUpdateSummary;
	int mHour;
	int mMinute;
	private boolean mIs24hMode;
 
	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
                									R.styleable.TimePreference);
		mUpdateSummary = attributes.getBoolean(0, false);
		boolean isAppIn24hMode = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.time_format_key), false);
		
		// An explicit attribute overrides the app-wide time-format setting.
		mIs24hMode = attributes.getBoolean(1, isAppIn24hMode);
		attributes.recycle();
	}
 

	@Override
	protected View onCreateDialogView() {
		mTimePicker = new TimePicker(getContext());
		mTimePicker.setIs24HourView(mIs24hMode);
		// The picker opens at the stored time, or at 0:00 while none is stored.
		String stored = getPersistedString(null);
		if(stored!=null){
			mHour = Utils.getHour(stored);
			mMinute = Utils.getMinute(stored);
		}
		mTimePicker.setCurrentHour(mHour);
		mTimePicker.setCurrentMinute(mMinute);
		mTimePicker.setOnTimeChangedListener(this);
		return mTimePicker;
	}
	
	@Override
	protected void onAttachedToActivity() {
		super.onAttachedToActivity();
		if(mUpdateSummary)
			updateSummary();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Clearing focus commits any value still being typed in the picker's fields before it
			// is read.
			mTimePicker.clearFocus();
			int h = mTimePicker.getCurrentHour();
			int m = mTimePicker.getCurrentMinute();
			String time = Utils.getSaveableTimeString(h, m);
			
			// Persisted once the change listener accepts it. super.onDialogClosed is not called here.
			if(callChangeListener(time)){
				persistString(time);
				if(mUpdateSummary)
					updateSummary();
			}
		}
	}
 
	public void updateSummary(){
		String persistedString = getPersistedString(null);
		String summary = Utils.getFormatedTimeStringWithAMPM(persistedString, mIs24hMode);
		setSummary(summary);
		// Caches the stored hour and minute, which set the dialog title here and the picker's
		// starting time next time the dialog opens.
		mHour = Utils.getHour(getPersistedString(null));
		mMinute = Utils.getMinute(getPersistedString(null));
		setDialogTitle(getDialogTitle(mHour, mMinute));
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// getDialog is null while no dialog is showing, so the title is only updated for an open
		// dialog.
		Dialog d = getDialog();
		if(d!=null){
			d.setTitle(getDialogTitle(hourOfDay, minute));
		}
	}

	private String getDialogTitle(int hourOfDay, int minute) {
		return Utils.getFormatedTimeStringWithAMPM(hourOfDay, minute, mIs24hMode);
	}
}
