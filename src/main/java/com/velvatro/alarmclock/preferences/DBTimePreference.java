/*
 * Stores the time preference's string in a field in place of persisted storage; getPersistedString
 * ignores its default, so it yields null until persistString runs.
 */
package com.velvatro.alarmclock.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.velvatro.preferences.TimePreference;

public class DBTimePreference extends TimePreference {
	private String mData;
	
	public DBTimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean persistString(String time) {
		mData = time;
		return true;
	}
	
	@Override
	public String getPersistedString(String defaultVal) {
		return mData;
	}
	
}
