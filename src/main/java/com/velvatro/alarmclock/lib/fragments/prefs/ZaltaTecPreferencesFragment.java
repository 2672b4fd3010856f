/*
 * Drives a settings screen gated by device admin. The admin checkbox mirrors DevicePolicyManager
 * state for KogDeviceAdminReceiver and changes only through a confirmation dialog, which either
 * opens the system add-admin screen or removes the admin. The test entry is enabled only when
 * admin is active and the info dialog has been confirmed. The main checkbox also needs the boolean
 * stored under the test key. refreshAdminState recomputes all three in onCreate and onResume, so
 * changes made in system settings or in the test activity appear on return. When tracking is
 * enabled, an AdminStateTracker receives events from each dialog and is released in onDestroy or
 * c().
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.support.a.f.a;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.Layouts;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.activities.ZaltaTecTestActivity;
import com.velvatro.alarmclock.lib.receivers.KogDeviceAdminReceiver;
import com.velvatro.dialogs.Dialog2;
import com.velvatro.dialogs.DialogButtonListener;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.tracking.FeatureFlags;
import com.velvatro.tracking.zaltatec.AdminEvent;
import com.velvatro.tracking.zaltatec.AdminStateTracker;
import com.velvatro.tracking.zaltatec.QuitEvent;
import com.velvatro.ui.Dimens;
import com.velvatro.logger.LogSenderActivity;
import com.velvatro.logger.LogSenderActivity.ErrorIDs;
import com.velvatro.logger.Logger;

public class ZaltaTecPreferencesFragment extends a {

	Context context;
	SharedPreferences prefs;
	
	CheckBoxPreference adminPref;
	Preference testPref;
	CheckBoxPreference zaltaTecPref;
	
	DevicePolicyManager devicePolicy;
	ComponentName adminComponent;
	AdminStateTracker adminTracker;
	/**
	 * Set by startQuitTest and cleared on the next onResume, so the TEST event is ended exactly
	 * once, when the user comes back from the test activity.
	 */
	boolean testStarted = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		try{
		    a(Layouts.zaltatec_preferences);
		    devicePolicy = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		    adminComponent = new ComponentName(context, KogDeviceAdminReceiver.class);
	
		    adminPref = (CheckBoxPreference)a(getString(StringIds.device_admin_key));
		    adminPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Returning false keeps a click from flipping the checkbox itself; the checked
					// state is set only by updateState from the real admin status.
					return false;// done by opening the dialog
				}
			});
		    adminPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override public boolean onPreferenceClick(Preference preference) {
					showAdminDialog();
					return true;
				}
			});
		    
		    a(getString(StringIds.zaltatec_info_key)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override public boolean onPreferenceClick(Preference preference) {
					showInfoDialog();
					return true;
				}
			});
		    a(getString(StringIds.zaltatec_broke_key)).setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override public boolean onPreferenceClick(Preference preference) {
					showBrokenDialog();
					return true;
				}
			});
			
		    testPref = a(getString(StringIds.zaltatec_test_key));
		    testPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override public boolean onPreferenceClick(Preference preference) {
					startQuitTest();
					return true;
				}
			});
		    
		    zaltaTecPref = (CheckBoxPreference)a(getString(StringIds.zaltatec_key));
		    // Returns true so the new value is stored, while the tracker is told about the change.
		    a(getString(StringIds.zaltatec_quit_key)).setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override public boolean onPreferenceChange(Preference preference, Object newValue) {
					if(adminTracker != null){
						adminTracker.onQuitChanged();
					}
					return true;
				}
			});
		    
		    // Needs adminPref, testPref and zaltaTecPref to be assigned first; otherwise the
		    // resulting exception lands in the catch below.
		    refreshAdminState();
		}catch(Exception e){
			Logger.logExceptionWithDetails(e, "creating quit block preferences screen");
			LogSenderActivity.notifyError(context, ErrorIDs.DATABASE_LOADING);
			n();
		}
    	
		// Created outside the try block, which is why every other use checks it for null; it
		// starts from the current admin state.
		if(FeatureFlags.isTrackingEnabled()){
			adminTracker = new AdminStateTracker(isAdminActive());
		}
	}
	
	final boolean isAdminActive(){
		return devicePolicy.isAdminActive(adminComponent);
	}
	
	private void refreshAdminState(){
		updateState(isAdminActive());
	}
	
	private void updateState(boolean isAdminActive){
		adminPref.setChecked(isAdminActive);
		updateQuitPref(isAdminActive);
		updateTestPref(isAdminActive);
	}
	
	final void showAdminDialog(){
		// Captured before the dialog opens, so the OK action matches the message shown: when
		// active, the disable text is shown and OK removes the admin; when inactive, OK opens the
		// system add-admin screen.
		final boolean adminActive = isAdminActive();
		if(!adminActive && adminTracker != null){
			adminTracker.logAdminEvent(AdminEvent.ENABLE_DIALOG_OPENNED);
		}
    	Dialogs.create(context, adminActive ? StringIds.device_admin_disable : StringIds.device_admin_msg, 
    			StringIds.btn_ok, StringIds.btn_cancel, new DialogButtonListener() {
					@Override
					public void onDialogButton(Dialog2 dialog, int which) {
						// Only button index 0 acts; any other button just closes the dialog.
						if(which == 0){
							if(!adminActive){
								Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
							    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
							    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(StringIds.device_admin_explanation));
							    // The screen is not updated here; the result of the system screen
							    // is picked up by the refresh in onResume when the user returns.
							    startActivity(intent);
							    if(adminTracker != null){
						 			adminTracker.logAdminEvent(AdminEvent.ENABLE_SETTINGS_OPENNED);
						 		}
							}else{
								devicePolicy.removeActiveAdmin(adminComponent);
								// The UI is set to inactive directly rather than re-querying the
								// policy manager.
								updateState(false);
							}
						}
					}
				}).show();
    }
    
    final void showInfoDialog(){
    	ScrollView sv = new ScrollView(context);
    	sv.setLayoutParams(new ViewGroup.LayoutParams(Dimens.FULL_SIZE, Dimens.FULL_SIZE));
    	
    	// The dialog wraps the scroll view before its contents exist; the layout is added to sv
    	// further down.
    	final Dialog2 dialog = Dialogs.create(context, 0, sv, null);
    	
		final LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(Dimens.FULL_SIZE, Dimens.FULL_SIZE));
		
		TextView tv = new TextView(context);
		tv.setText(StringIds.zaltatec_info_msg);
		ll.addView(tv);
		
		TextView tvEnd = null;
		// The confirmation flag shares the info entry's key; the closing text stays tappable until
		// it has been confirmed once.
		boolean confirmed = prefs.getBoolean(getString(StringIds.zaltatec_info_key), false);
		if(!confirmed){
			tvEnd = new TextView(context);
			tvEnd.setText(StringIds.zaltatec_info_msg_end);
			final TextView finalTvEnd = tvEnd;
			tvEnd.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					if(adminTracker != null){
						adminTracker.onInfoConfirmed();
					}
					// commit writes synchronously, so updateTestPref reads the new flag right away
					// and can enable the test entry before the dialog closes.
					prefs.edit().putBoolean(getString(StringIds.zaltatec_info_key), true).commit();
					ll.removeView(finalTvEnd);
					updateTestPref(isAdminActive());
					dialog.dismiss();					
				}
			});
			ll.addView(tvEnd);
		}
		
    	if(adminTracker != null){
			adminTracker.setInfoVisible(!confirmed);
		}
		
		sv.addView(ll);
		
		// Fires on any dismissal, including the one after confirmation, so INSTRUCTION always ends
		// when the dialog goes away.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				if(adminTracker != null){
					adminTracker.endQuitEvent(QuitEvent.INSTRUCTION);
				}
			}
		});
		
		dialog.show();
    }
    
    final void showBrokenDialog(){
    	if(adminTracker != null){
    		adminTracker.logQuitEvent(QuitEvent.DOESNT_WORK);
    	}
    	Dialog dialog = Dialogs.create(context, StringIds.zaltatec_broke_info);
    	dialog.setOnDismissListener(new OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				if(adminTracker != null){
					adminTracker.endQuitEvent(QuitEvent.DOESNT_WORK);
				}			
			}
		});
    	dialog.show();
    }
    
    final void startQuitTest(){
    	testStarted = true;
    	if(adminTracker != null){
    		adminTracker.logQuitEvent(QuitEvent.TEST);
    	}
    	
    	Intent intent = new Intent(context, ZaltaTecTestActivity.class);
		context.startActivity(intent);
    }
    
    final void updateTestPref(boolean isAdminActive){
    	// For example, with admin active but info not yet confirmed, the entry is disabled and
    	// shows the no-admin summary; that summary appears whenever the entry is disabled, not
    	// only when admin is off.
    	boolean enabled = isAdminActive && 
    			prefs.getBoolean(getString(StringIds.zaltatec_info_key), false);
    	
    	testPref.setEnabled(enabled);
    	testPref.setSummary(enabled ? StringIds.zaltatec_test_summary : StringIds.zaltatec_test_no_admin);
    }
    
    private void updateQuitPref(boolean ia){
    	// All three must hold; the test-key flag is only read here and is never written in this
    	// class.
    	boolean enabled = ia && prefs.getBoolean(getString(StringIds.zaltatec_info_key), false) &&
    			prefs.getBoolean(getString(StringIds.zaltatec_test_key), false);
    	
    	zaltaTecPref.setEnabled(enabled);
    	zaltaTecPref.setSummary(enabled ? StringIds.zaltatec_title : StringIds.zaltatec_unavailable);
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	
    	// Re-reads the admin state on every resume, covering returns from the system add-admin
    	// screen and from the test activity.
    	refreshAdminState();
    	
    	if(testStarted){
    		testStarted = false;
    		if(adminTracker != null){
	    		adminTracker.endQuitEvent(QuitEvent.TEST);
	    	}
    	}
    }
    
    @Override
    public void onDestroy(){
    	// Passes the final admin state and nulls the field, so whichever of onDestroy or c() runs
    	// first releases the tracker, and the other skips it.
    	if(adminTracker != null){
    		adminTracker.release(isAdminActive());
    		adminTracker = null;
    	}
    	super.onDestroy();
    }
    
    @Override
    public boolean c(){
    	if(adminTracker != null){
    		adminTracker.release(isAdminActive());
    		adminTracker = null;
    	}
    	return super.c();	
    }
}
