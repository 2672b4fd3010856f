/*
 * EditTextPreference that, when its boolean attribute is set, shows the persisted text as its
 * summary on attach and after OK. setSummary caches the text so getSummaryText can return it.
 */
package com.velvatro.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import com.velvatro.alarmclock.lib.R;

public class SummaryUpdatingEditTextPreference extends EditTextPreference {

	private boolean mUpdateSummary;
	private String mSummaryText;

	public SummaryUpdatingEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
                									R.styleable.SummaryUpdatingEditTextPreference);
		mUpdateSummary = attributes.getBoolean(0, false);
		attributes.recycle();
	}


	@Override
	protected void onAttachedToActivity() {
		super.onAttachedToActivity();
		if(mUpdateSummary)
			updateSummary();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
 
		if(positiveResult && mUpdateSummary) {
			updateSummary();
		}
	}

	@Override
	public void setSummary(CharSequence summary) {
		// Only a String or null may be passed, since other CharSequence types fail this cast.
		mSummaryText = (String) summary;
		super.setSummary(summary);
	}
	
	public String getSummaryText(){
		return mSummaryText;
	}
	
	public void updateSummary(){
		// With nothing persisted this is null, and the summary is set to null.
		String persistedString = getPersistedString(null);
		setSummary(persistedString);
	}
}
