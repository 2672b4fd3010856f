/*
 * RingtonePreference whose summary is the title that Utils.getRingtoneTitle gives for the
 * persisted ringtone URI string, refreshed on attach and after every save.
 */
package com.velvatro.preferences;

import android.content.Context;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

import com.velvatro.utils.Utils;

public class SummaryUpdatingRingtonePreference extends RingtonePreference {

	public SummaryUpdatingRingtonePreference(Context context, 
			AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToActivity() {
		super.onAttachedToActivity();
		updateSummary();
	}


	@Override
	protected void onSaveRingtone(Uri ringtoneUri) {
		// The superclass saves the new URI first, so updateSummary reads the new value.
		super.onSaveRingtone(ringtoneUri);
		updateSummary();
	}

	
	
	protected String getDataToShow(){
		// The literal string is the fallback when nothing is persisted.
		return getPersistedString("DEFAULT_RINGTONE_URI");
	}

	public void updateSummary(){
		setSummary(Utils.getRingtoneTitle(getDataToShow(), getContext()));
	}
	
}
