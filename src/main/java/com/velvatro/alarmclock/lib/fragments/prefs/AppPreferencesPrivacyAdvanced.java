/*
 * Builds a privacy settings screen whose consents-history entry, when clicked, opens a dialog
 * summarising the consent state held by ConsentStore. If the flag at index 0 is not set, the
 * dialog shows a single age-related message. Otherwise it lists each set consent from index 1
 * upward with its title and formatted timestamp, or shows a "none given" message when none of them
 * is set.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.support.a.f.a;

import com.velvatro.alarmclock.lib.Layouts;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.consent.ConsentStore;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppPreferencesPrivacyAdvanced extends a {

	/**
	 * Assigned in onCreate, so showConsentsHistory must not run before onCreate has.
	 */
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		// Any exception during setup is logged and swallowed, so the screen stays open even if the
		// listener was never attached.
		try{
		    a(Layouts.app_preferences_privacy_adv);

			a(getString(StringIds.consents_history_key))
					.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		
						@Override
						public boolean onPreferenceClick(Preference preference) {
							showConsentsHistory();
							return true;
						}
					});
		}catch(Exception e){
			Logger.dumpException(e);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	final void showConsentsHistory() {
		ConsentStore store = ConsentStore.getInstance(context);
		String msg;
		
		// Assumes the array has at least one entry, because index 0 is read unconditionally.
		boolean[] consents = store.getConsents();
		// index 0 holds the age confirmation, the rest are the single consents
		if(consents[0]){
			StringBuilder sb = new StringBuilder();
			boolean isFirst = true;
			// isFirst serves two purposes: it controls the blank-line separators between entries,
			// and it stays true when nothing from index 1 on is set, which selects the "none
			// given" text.
			for(int i=1;i<consents.length;i++){
				if(consents[i]){
					if(isFirst){
						isFirst = false;
					}else{
						sb.append("\n\n");
					}
					
					long ts = store.getTimestamp(i);
					Date d = new Date(ts);
					// Formats in the device's default locale and time zone, with the zone name at
					// the end.
					SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z");
					String timedesc = fmt.format(d);
					
					sb.append(context.getString(ConsentStore.CONSENT_TITLES[i])).append("\n");
					sb.append(context.getString(StringIds.consents_history_given)).append(" ").append(timedesc);
				}
			}
			msg = isFirst ? 
				context.getString(StringIds.consents_history_nongiven) : 
				 sb.toString();
		}else{
			msg = context.getString(StringIds.constens_history_age_notok);
		}
		Dialogs.create(context, context.getString(StringIds.consents_title), msg).show();
	}
}
