/*
 * Keeps a checkbox-list preference value as a string field in place of persisted storage, and can
 * show a different set of checked entries in the summary while the stored string stays as it is.
 */
package com.velvatro.alarmclock.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.velvatro.preferences.CheckBoxListPreference;

public class DBCheckBoxListPreference extends CheckBoxListPreference {
	private String mData;
	private boolean[] mDisplayData;
	
	public DBCheckBoxListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getValue() {
		return mData;
	}

	@Override
	public void setValue(String s) {
		mData = s;
	}
	
	@Override
	protected boolean[] getDataToShow() {
		if(mDisplayData != null)
			return mDisplayData;
		else
			return super.getDataToShow();
	}
	
	public void showDisplayData(String checkedList){
		// Parses the string into per-entry flags for display only; mData is unchanged.
		mDisplayData = getCheckedEntriesFromString(checkedList);
		updateSummary();
	}
	
	public void showTrueData(){
		mDisplayData = null;
		updateSummary();
	}
}
