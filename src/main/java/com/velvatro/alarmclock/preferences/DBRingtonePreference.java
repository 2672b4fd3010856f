/*
 * Holds a ringtone preference value in a string field in place of persisted storage, with an
 * optional display value that, while set, takes the stored value's place in the summary.
 */
package com.velvatro.alarmclock.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.velvatro.preferences.SummaryUpdatingRingtonePreference;

public class DBRingtonePreference extends SummaryUpdatingRingtonePreference {
	private String mData;
	private String mDisplayData;
	
	public DBRingtonePreference(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public String getPersistedString(String defaultReturnValue) {
		return mData;
	}

	@Override
	public boolean persistString(String value) {
		mData = value;
		return true;
	}
	

	/**
	 * Returns the override while one is set, otherwise the base class's value.
	 */
	@Override
	public String getDataToShow() {
		if(mDisplayData != null)
			return mDisplayData;
		else
			return super.getDataToShow();
	}
	
	public void showDisplayData(String data){
		mDisplayData = data;
		updateSummary();
	}
	
	public void showTrueData(){
		mDisplayData = null;
		updateSummary();
	}
}
