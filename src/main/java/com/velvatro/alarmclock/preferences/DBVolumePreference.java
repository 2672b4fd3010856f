/*
 * Holds a volume preference's integer in a field in place of persisted storage, and lets a caller
 * show a different number in the summary until showTrueData restores the stored one.
 */
package com.velvatro.alarmclock.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.velvatro.preferences.VolumePreference;

public class DBVolumePreference extends VolumePreference {
	private int mData;
	/**
	 * Null marks no override, so 0 can still be shown.
	 */
	private Integer mDisplayData;

	public DBVolumePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getPersistedInt(int defaultReturnValue) {
		return mData;
	}

	@Override
	public boolean persistInt(int value) {
		mData = value;
		return true;
	}

	@Override
	protected int getDataToShow() {
		if (mDisplayData != null)
			return mDisplayData;
		else
			return super.getDataToShow();
	}

	public void showDisplayData(int data) {
		mDisplayData = data;
		updateSummary();
	}

	public void showTrueData() {
		mDisplayData = null;
		updateSummary();
	}

}
