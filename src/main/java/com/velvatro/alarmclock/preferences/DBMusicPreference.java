/*
 * Keeps a music preference value in a string field in place of persisted storage, and can show a
 * separate temporary value in the summary; showTrueData drops that value so the stored one shows
 * again.
 */
package com.velvatro.alarmclock.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.velvatro.preferences.MusicPreference;

public class DBMusicPreference extends MusicPreference {
	private String mDataString;
	private String mDisplayData;
	
	public DBMusicPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	@Override
	public String getPersistedString(String defaultReturnValue) {
		return mDataString;
	}

	@Override
	public boolean persistString(String value) {
		mDataString = value;
		return true;
	}
	
	@Override
	protected String getDataToShow() {
		// Null means no override is active.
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
