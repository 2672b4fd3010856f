/*
 * Holds a long-clickable checkbox's value in a boolean field in place of persisted storage; until
 * persistBoolean runs it reads as false.
 */
package com.velvatro.alarmclock.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.velvatro.preferences.CheckBoxPreferenceWithLongClickListener;

public class DBCheckBoxPreferenceWithLongClickListener extends
		CheckBoxPreferenceWithLongClickListener {
	private boolean mData;
	
	public DBCheckBoxPreferenceWithLongClickListener(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean getPersistedBoolean(boolean defaultReturnValue) {
		return mData;
	}

	@Override
	public boolean persistBoolean(boolean value) {
		mData = value;
		return true;
	}
	
	public void showTrueData(){
		// Resets the shown check state to the stored value.
		setChecked(mData);
	}
	
}
