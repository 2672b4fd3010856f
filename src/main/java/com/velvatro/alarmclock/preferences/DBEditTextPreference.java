/*
 * Edits a text value held in a field in place of persisted storage.
 */
package com.velvatro.alarmclock.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.velvatro.preferences.SummaryUpdatingEditTextPreference;

public class DBEditTextPreference extends SummaryUpdatingEditTextPreference {
	private String mData;
	
	public DBEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onBindDialogView(View view){
		super.onBindDialogView(view);
		EditText et = getEditText();
		// Loads the field, not the base class's text, into the editor and selects all of it so
		// typing replaces it; a null field shows an empty box.
		et.setText(mData);
		et.selectAll();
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

}
