/*
 * Sets up an awake-test settings screen with two clickable entries: one shows an information
 * dialog built from string resources, and the other launches AwakeTestScreen. If setup throws, the
 * exception is logged with a description, the user is notified through LogSenderActivity with the
 * DATABASE_LOADING error id, and n() is called.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.support.a.f.a;

import com.velvatro.alarmclock.lib.Layouts;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.activities.AwakeTestScreen;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.logger.LogSenderActivity;
import com.velvatro.logger.LogSenderActivity.ErrorIDs;
import com.velvatro.logger.Logger;

public class AwakeTestPreferencesFragment extends a {
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
            a(Layouts.awake_preferences);
    		a(getString(StringIds.awake_info_key)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
    			// Both listeners return true so that the click counts as handled.
    			@Override public boolean onPreferenceClick(Preference preference) {
    				showInfoDialog();
        			return true;
    			}
    		});
    		
    		a(getString(StringIds.awake_test_key)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference preference) {
                    openAwakeTest();
                    return true;
                }
            });
        } catch (Exception e) {
            // The text passed here goes into the log, which ties the failure to this screen.
            Logger.logExceptionWithDetails(e, "creating app awake preferences screen");
            LogSenderActivity.notifyError(getActivity(), ErrorIDs.DATABASE_LOADING);
            n();
        }
	}
	
	final void showInfoDialog(){
    	Dialogs.create(getActivity(), StringIds.awake_info_dialog_title, StringIds.awake_info_dialog_text)
    			.show();
    }
	
	final void openAwakeTest() {
	    // The activity comes from getActivity(), so this can only be called while the fragment is
	    // attached.
	    startActivity(AwakeTestScreen.createIntent(getActivity(), 3));
    }

}
