/*
 * An editing screen for a single alarm that keeps the alarm's settings in member fields and copies
 * them between a database row, the saved-instance Bundle, global defaults (SharedPreferences plus
 * resource strings) and the on-screen preference widgets. onCreate chooses the source: the
 * database when a row id arrives, defaults when none does, or the Bundle after recreation. It then
 * writes the fields into the widgets and wires listeners. The OK button reads the widgets back,
 * creates or updates the row, enables the alarm and reports the edit. Cancel and Back return
 * RESULT_CANCELED. While "use defaults" is on, the defaults category is disabled and its widgets
 * are handed the global default values for display.
 */
package com.velvatro.alarmclock.lib.activities.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvatro.alarmclock.communication.InfoSender;
import com.velvatro.alarmclock.lib.R;
import com.velvatro.alarmclock.lib.databases.AlarmsDbAdapter;
import com.velvatro.alarmclock.preferences.DBApplicationPreference;
import com.velvatro.alarmclock.preferences.DBCheckBoxListPreference;
import com.velvatro.alarmclock.preferences.DBCheckBoxPreferenceWithLongClickListener;
import com.velvatro.alarmclock.preferences.DBEditTextPreference;
import com.velvatro.alarmclock.preferences.DBMusicPreference;
import com.velvatro.alarmclock.preferences.DBSeekBarPreferenceWithZero;
import com.velvatro.alarmclock.preferences.DBTimePreference;
import com.velvatro.logger.LogSenderActivity;
import com.velvatro.logger.Logger;

/**
 * Every load and save path goes through the member fields below, so each source or sink needs only
 * one method that reads or writes all of them.
 */
public class AlarmPreferencesScreen extends PreferenceActivity {
	private AlarmsDbAdapter mDbAdapter;
	private DBTimePreference mTimePreference;
	private DBEditTextPreference mDescPreference;
	private DBEditTextPreference mMotivationalPreference;
	private DBMusicPreference mMusicAlarmPreference;
	private DBMusicPreference mMusicSnoozePreference;
	private DBApplicationPreference mApplicationPreference;
	private DBSeekBarPreferenceWithZero mFreeSnoozesPreference;
	private DBSeekBarPreferenceWithZero mRandomWUMsPreference;
	private DBCheckBoxListPreference mDaysPreference;
	private DBSeekBarPreferenceWithZero mSkipPreference;
	private DBCheckBoxListPreference mMethodsPreference;
	private DBCheckBoxPreferenceWithLongClickListener mVibratePreference;
	private DBCheckBoxPreferenceWithLongClickListener mDimScreenPreference;
	private DBCheckBoxPreferenceWithLongClickListener mAwakeTestPreference;
	private DBCheckBoxPreferenceWithLongClickListener mUseDefaultsPreference;
	private DBSeekBarPreferenceWithZero mSleeperPreference;
	private Preference mTextsCategoryPreference, mMusicCategoryPreference, mSnoozeCategoryPreference, mTasksCategoryPreference;
	private PreferenceCategory mDefaultsCategory;
	/**
	 * Null means the alarm has no database row yet; an id of -1 from the Intent or the Bundle is
	 * turned into null, so saving creates a new row.
	 */
	private Long mRowId;
	/**
	 * Null in these strings marks "not loaded", which loadUnloadedLocalsDataFromDefaults uses to
	 * fill only the gaps left by a failed database read.
	 */
	private String mTime = null, mDesc = null, mMotivational = null, mDays = null, mMethods = null, 
			mMusicAlarm = null, mMusicSnooze = null, mApplication = null;
	/**
	 * -1 is the same "not loaded" marker for the ints; mSleeper is not tested against it and is
	 * always overwritten on the fallback path.
	 */
	private int mSkips = -1, mSleeper = -1, mFreeSnoozes = -1, mRandomWUMs = -1;
	private boolean mVibrate, mDimScreen, mAwakeTest, mUsesDefaults;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.initialize(this, "AlarmPreferenceScreen");
        setContentView(R.layout.alarm_preferences_screen);
        addPreferencesFromResource(R.xml.alarm_preferences);
        
        mDbAdapter = AlarmsDbAdapter.getInstance(this);
        
        // A null state means a fresh launch, so data comes from the Intent's row id; otherwise the
        // activity is being recreated and the fields come from the Bundle written in
        // onSaveInstanceState.
        if (savedInstanceState == null){
        	Bundle extras = getIntent().getExtras();
            // With no extras there is no id at all; with extras but no "_id" key, getLong returns
            // -1, which is handled next.
            mRowId = extras != null ? extras.getLong("_id",-1) : null;
            if ((mRowId != null) && (mRowId == -1)){
    			Logger.log("rowId = -1");
            	mRowId = null;
            }
            if (mRowId == null){
            	loadLocalDataFromDefaults();
            }else{
            	loadLocalDataFromDataBase();
            }
        }else{
        	Logger.log("loadingFromSavedInstance");
            // onSaveInstanceState puts "_id" only for an existing row, so a missing key yields -1
            // and maps back to null.
            mRowId = savedInstanceState.getLong("_id",-1);
            if (mRowId == -1){
    			Logger.log("rowId = -1");
            	mRowId = null;
            }
        	loadLocalDataFromSavedInstance(savedInstanceState);
        }
        
        // The order matters: the widgets must be looked up before saveLocalDataToPreferences
        // writes into them, and useDefaultsChanged runs last because updateSummaries works on
        // those widgets and their stored values.
        initializeButtonsAndPreferences();
        saveLocalDataToPreferences();
        useDefaultsChanged(mUsesDefaults);
        
        // forward long clicks on list items to preferences that handle them
        ListView mListView = getListView();
        // Rows in a PreferenceActivity list are Preference objects. Any row that also implements
        // View.OnLongClickListener receives the long click. Returning false for other rows leaves
        // the event unconsumed.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean retVal = false;
				ListView listView=(ListView)parent;
				ListAdapter listAdapter = listView.getAdapter();
				Object obj=listAdapter.getItem(position);
				if (obj != null){
					if (obj instanceof View.OnLongClickListener){
						View.OnLongClickListener longListener = (View.OnLongClickListener)obj;
						retVal = longListener.onLongClick(view);
					}
				}
				return retVal;
			}
        });
    }
	
	private void updateSummaries(){
		// A failure here, for example a widget left null because initializeButtonsAndPreferences
		// stopped early, is only logged and skips the remaining updates.
		try{
			mTimePreference.updateSummary();
			mDaysPreference.updateSummary();
			mDescPreference.updateSummary();
			mSkipPreference.updateSummary();
			mMotivationalPreference.updateSummary();
			
			if (mUsesDefaults){
				// This refills every field, including time and description, from the defaults
				// before the default values are passed to each widget for display. The save paths
				// read all fields back from the widgets first, so the values written out come from
				// the widgets' stored state.
				loadLocalDataFromDefaults();
				mMusicAlarmPreference.showDisplayData(mMusicAlarm);
				mMusicSnoozePreference.showDisplayData(mMusicSnooze);
				mMethodsPreference.showDisplayData(mMethods);
				mSleeperPreference.showDisplayData(mSleeper);
				mVibratePreference.setChecked(mVibrate);
				mDimScreenPreference.setChecked(mDimScreen);
				mAwakeTestPreference.setChecked(mAwakeTest);
				mApplicationPreference.showDisplayData(mApplication);
				mFreeSnoozesPreference.showDisplayData(mFreeSnoozes);
				mRandomWUMsPreference.showDisplayData(mRandomWUMs);
			}else{
				mMusicAlarmPreference.showTrueData();
				mMusicSnoozePreference.showTrueData();
				mApplicationPreference.showTrueData();
				mFreeSnoozesPreference.showTrueData();
				mMethodsPreference.showTrueData();
				mSleeperPreference.showTrueData();
				mVibratePreference.showTrueData();
				mDimScreenPreference.showTrueData();
				mAwakeTestPreference.showTrueData();
				mRandomWUMsPreference.showTrueData();
			}
		}catch (Exception e){
			Logger.log("updateSummaries error: " + e.getMessage());
		}
	}
	
	/**
	 * Called from onCreate and from the use-defaults change listener, which passes the new value
	 * before the checkbox persists it. Disabling the category blocks edits to the per-alarm copies
	 * while defaults apply.
	 */
	private void useDefaultsChanged(boolean newValue){
		if (newValue == true){
			mDefaultsCategory.setEnabled(false);
			mUsesDefaults = true;
		}else{
			mDefaultsCategory.setEnabled(true);
			mUsesDefaults = false;
		}
		updateSummaries();
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The widgets hold the user's current edits, so the fields are refreshed from them before
        // they are copied into the Bundle.
        loadLocalDataFromPreferences();
        Bundle bundle = saveLocalDataToBundle(outState);
        if (mRowId != null) {
            bundle.putLong("_id", mRowId);
        }
    }
	
	/**
	 * Time, description, days and motivational text come only from resource strings, and skips
	 * starts at 0. The rest are read from SharedPreferences with a resource string as the
	 * fallback. Numeric fallbacks are parsed from strings, and boolean fallbacks are numeric
	 * strings where any nonzero value means true, so "1" gives true and "0" gives false.
	 */
	private void loadLocalDataFromDefaults(){
		try{
	    	SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    	mUsesDefaults = false;
			mTime = getString(R.string.wake_time_def);
			mDesc = getString(R.string.description_def);
			mDays = getString(R.string.days_def);
			mSkips = 0;
			mMotivational = getString(R.string.motivational_def);
			mMusicAlarm = sPrefs.getString(getString(R.string.musicdialog_key_alarm), getString(R.string.musicdialog_defaultvalue_alarm));
			mMusicSnooze = sPrefs.getString(getString(R.string.musicdialog_key_snooze), getString(R.string.musicdialog_defaultvalue_snooze));
			mApplication = sPrefs.getString(getString(R.string.apprun_key), getString(R.string.apprun_def));
			mFreeSnoozes = sPrefs.getInt(getString(R.string.snooze_free_key), Integer.valueOf(getString(R.string.snooze_free_def)));
			mRandomWUMs = sPrefs.getInt(getString(R.string.random_wums_key), Integer.valueOf(getString(R.string.random_wums_def)));
			mMethods = sPrefs.getString(getString(R.string.wake_up_methods_key), getString(R.string.wake_up_methods_def));
			mSleeper = sPrefs.getInt(getString(R.string.sleeptime_key), Integer.valueOf(getString(R.string.sleeptime_def)));
			mVibrate = sPrefs.getBoolean(getString(R.string.vibrations_key), (Integer.valueOf(getString(R.string.vibrations_def))!=0));
			mDimScreen = sPrefs.getBoolean(getString(R.string.smooth_key), (Integer.valueOf(getString(R.string.smooth_def))!=0));
			mAwakeTest = sPrefs.getBoolean(getString(R.string.awake_key), (Integer.valueOf(getString(R.string.awake_def))!=0));
		}catch (Exception e){
			Logger.log("ERROR load data from Defaults: " + e.getMessage());
			Logger.logExceptionBugsense(e);
		}
	}
	
	/**
	 * Fills only the fields still at their null or -1 marker. Unlike loadLocalDataFromDefaults,
	 * days are read from SharedPreferences under days_key.
	 */
	private void loadUnloadedLocalsDataFromDefaults(){
		try{
	    	SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    	mUsesDefaults = false;
	    	if (mTime == null){
	    		mTime = getString(R.string.wake_time_def);
	    	}else{
	    		Logger.log("mTime loaded fine");
	    	}
	    	if (mDesc == null){
	    		mDesc = getString(R.string.description_def);
	    	}else{
	    		Logger.log("mDesc loaded fine");
	    	}
	    	if (mMotivational == null){
	    		mMotivational = getString(R.string.motivational_def);
	    	}else{
	    		Logger.log("mMotivational loaded fine");
	    	}
	    	if (mMusicAlarm == null){
	    		mMusicAlarm = sPrefs.getString(getString(R.string.musicdialog_key_alarm), getString(R.string.musicdialog_defaultvalue_alarm));
	    	}else{
	    		Logger.log("mMusicAlarm loaded fine");
	    	}
	    	if (mMusicSnooze == null){
	    		mMusicSnooze = sPrefs.getString(getString(R.string.musicdialog_key_snooze), getString(R.string.musicdialog_defaultvalue_snooze));
	    	}else{
	    		Logger.log("mMusicSnooze loaded fine");
	    	}
	    	if (mApplication == null){
	    		mApplication = sPrefs.getString(getString(R.string.apprun_key), getString(R.string.apprun_def));
	    	}else{
	    		Logger.log("mApplication loaded fine");
	    	}
	    	if (mFreeSnoozes == -1){
	    		mFreeSnoozes = sPrefs.getInt(getString(R.string.snooze_free_key), Integer.valueOf(getString(R.string.snooze_free_def)));
	    	}else{
	    		Logger.log("mFreeSnoozes loaded fine");
	    	}
	    	if (mRandomWUMs == -1){
	    		mRandomWUMs = sPrefs.getInt(getString(R.string.random_wums_key), Integer.valueOf(getString(R.string.random_wums_def)));
	    	}else{
	    		Logger.log("mRandomWUMs loaded fine");
	    	}
	    	if (mDays == null){
	    		mDays = sPrefs.getString(getString(R.string.days_key), getString(R.string.days_def));
	    	}else{
	    		Logger.log("mDays loaded fine");
	    	}
	    	if (mSkips == -1){
	    		mSkips = 0;
	    	}else{
	    		Logger.log("mSkips loaded fine");
	    	}
	    	if (mMethods == null){
	    		mMethods = sPrefs.getString(getString(R.string.wake_up_methods_key), getString(R.string.wake_up_methods_def));
	    	}else{
	    		Logger.log("mMethods loaded fine");
	    	}
			// These four have no "not loaded" marker, so they are always replaced with the global
			// values.
			mSleeper = sPrefs.getInt(getString(R.string.sleeptime_key), Integer.valueOf(getString(R.string.sleeptime_def)));
			mVibrate = sPrefs.getBoolean(getString(R.string.vibrations_key), (Integer.valueOf(getString(R.string.vibrations_def))!=0));
			mDimScreen = sPrefs.getBoolean(getString(R.string.smooth_key), (Integer.valueOf(getString(R.string.smooth_def))!=0));
			mAwakeTest = sPrefs.getBoolean(getString(R.string.awake_key), (Integer.valueOf(getString(R.string.awake_def))!=0));
		}catch (Exception e){
			Logger.log("ERROR load data from Defaults: " + e.getMessage());
			Logger.logExceptionNoBugsense(e);
		}
	}
	
	/**
	 * Reads every column by name from the cursor returned by fetchAlarm. Boolean columns are
	 * stored as ints, where any nonzero value means true.
	 */
	private void loadLocalDataFromDataBase(){
		Cursor c = null;
		try{
			c = mDbAdapter.fetchAlarm(mRowId);
			mTime = c.getString(c.getColumnIndex("time"));
			mDesc = c.getString(c.getColumnIndex("desc"));
			mDays = c.getString(c.getColumnIndex("days"));
			mSkips = c.getInt(c.getColumnIndex("skips"));
			mMethods = c.getString(c.getColumnIndex("methods"));
			mMusicAlarm = c.getString(c.getColumnIndex("sound"));
			mMusicSnooze = c.getString(c.getColumnIndex("snooze"));
			mMotivational = c.getString(c.getColumnIndex("motiv"));
			mApplication = c.getString(c.getColumnIndex("app"));
			mFreeSnoozes = c.getInt(c.getColumnIndex("fsnooze_s"));
			mRandomWUMs = c.getInt(c.getColumnIndex("r_wums"));
			mSleeper = c.getInt(c.getColumnIndex("sleeper"));
			mVibrate = (c.getInt(c.getColumnIndex("vibrate"))!=0);
			mDimScreen = (c.getInt(c.getColumnIndex("dim"))!=0);
			mAwakeTest = (c.getInt(c.getColumnIndex("awake"))!=0);
			mUsesDefaults = (c.getInt(c.getColumnIndex("defaults"))!=0);
			c.close();
		}catch (Exception e){
			if (c != null){
				c.close();
			}
			Logger.log("load from database error: " + e.getMessage());
			Logger.log("alarm id=" + mRowId);
			try{
				if (mDbAdapter == null){
					mDbAdapter = AlarmsDbAdapter.getInstance(this);
				}				
				mDbAdapter.printAllAlarmsToLog();
			}catch (Exception ee){
				Logger.log("ERROR couldnt print alarms");
				Logger.logExceptionBugsense(ee);
			}
			Logger.logExceptionNoBugsense(e);
			loadUnloadedLocalsDataFromDefaults();
			LogSenderActivity.showErrorNotification(this, LogSenderActivity.ErrorIDs.DATABASE_LOADING);
		}
	}
	
	/**
	 * For a new alarm, createAlarm's return value becomes mRowId, so enableAlarm and InfoSender in
	 * finishSaving act on the new row. Both calls pass the fields in the same order.
	 */
	private void saveLocalDataToDataBase(){
		if (mRowId == null) {
            mRowId = mDbAdapter.createAlarm(mTime, mDesc, mMotivational, mDays, mSkips, 
            		mMusicAlarm, mMusicSnooze, mMethods, mApplication, mSleeper, mUsesDefaults, 
            		mVibrate, mDimScreen, mAwakeTest, mFreeSnoozes, mRandomWUMs);
        } else {
        	mDbAdapter.updateAlarm(mRowId, mTime, mDesc, mMotivational, mDays, mSkips, 
            		mMusicAlarm, mMusicSnooze, mMethods, mApplication, mSleeper, mUsesDefaults, 
            		mVibrate, mDimScreen, mAwakeTest, mFreeSnoozes, mRandomWUMs);
        }
	}
	
	/**
	 * Needs a non-null mRowId, so it must run after saveLocalDataToDataBase. It marks the alarm as
	 * checked, clears its sleeper time to an empty string and resets the PREF_INACTIVITES counter
	 * to 0. commit writes that counter synchronously.
	 */
	private void enableAlarm(){
        mDbAdapter.updateIsAlarmChecked(mRowId, true);
        mDbAdapter.updateAlarmsSleeperTime(mRowId, "");
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		sPrefs.edit().putInt("PREF_INACTIVITES", 0).commit();
	}
	
	/**
	 * The keys mirror saveLocalDataToBundle. A missing key gives Bundle's defaults: null for
	 * strings, 0 for ints and false for booleans.
	 */
	private void loadLocalDataFromSavedInstance(Bundle savedInstance){
		mTime = savedInstance.getString("time");
		mDesc = savedInstance.getString("desc");
		mMotivational = savedInstance.getString("motiv");
		mDays = savedInstance.getString("days");
		mSkips = savedInstance.getInt("skips");
		mMethods = savedInstance.getString("methods");
		mApplication = savedInstance.getString("app");
		mFreeSnoozes = savedInstance.getInt("fsnooze_s");
		mRandomWUMs = savedInstance.getInt("r_wums");
		mMusicAlarm = savedInstance.getString("sound");
		mMusicSnooze = savedInstance.getString("snooze");
		mSleeper = savedInstance.getInt("sleeper");
		mVibrate = savedInstance.getBoolean("vibrate");
		mDimScreen = savedInstance.getBoolean("dim");
		mAwakeTest = savedInstance.getBoolean("awake");
		mUsesDefaults = savedInstance.getBoolean("defaults");
	}
	
	/**
	 * Writes into the caller's Bundle and returns that same Bundle, so onSaveInstanceState can add
	 * "_id" to it.
	 */
	private Bundle saveLocalDataToBundle(Bundle outState){
        outState.putString("time" , mTime);
        outState.putString("desc" , mDesc);
        outState.putString("motiv" , mMotivational);
        outState.putString("days" , mDays);
        outState.putInt("skips" , mSkips);
        outState.putString("methods" , mMethods);
        outState.putString("app" , mApplication);
        outState.putInt("fsnooze_s" , mFreeSnoozes);
        outState.putInt("r_wums" , mRandomWUMs);
        outState.putString("sound" , mMusicAlarm);
        outState.putString("snooze" , mMusicSnooze);
        outState.putInt("sleeper" , mSleeper);
        outState.putBoolean("vibrate", mVibrate);
        outState.putBoolean("dim", mDimScreen);
        outState.putBoolean("awake", mAwakeTest);
        outState.putBoolean("defaults", mUsesDefaults);
        return outState;
	}
	
	/**
	 * The fallbacks null, 0 and false apply when a widget has nothing persisted. Days and methods
	 * come from the list widgets' getValue rather than a persisted string.
	 */
	private void loadLocalDataFromPreferences(){
		mTime = mTimePreference.getPersistedString(null);
		mDesc = mDescPreference.getPersistedString(null);
		mMotivational = mMotivationalPreference.getPersistedString(null);
		mMusicAlarm = mMusicAlarmPreference.getPersistedString(null);
		mMusicSnooze = mMusicSnoozePreference.getPersistedString(null);
		mApplication = mApplicationPreference.getPersistedString(null);
		mFreeSnoozes = mFreeSnoozesPreference.getPersistedInt(0);
		mRandomWUMs = mRandomWUMsPreference.getPersistedInt(0);
		mDays = mDaysPreference.getValue();
		mSkips = mSkipPreference.getPersistedInt(0);
		mMethods = mMethodsPreference.getValue();
		mSleeper = mSleeperPreference.getPersistedInt(0);
		mUsesDefaults = mUseDefaultsPreference.getPersistedBoolean(false);
		mVibrate = mVibratePreference.getPersistedBoolean(false);
		mDimScreen = mDimScreenPreference.getPersistedBoolean(false);
		mAwakeTest = mAwakeTestPreference.getPersistedBoolean(false);
	}
	
	/**
	 * This pushes the fields into the widgets' storage so the screen opens with the alarm's
	 * values. An exception stops every write after the failing one.
	 */
	private void saveLocalDataToPreferences(){
		try{
			mTimePreference.persistString(mTime);
			mDescPreference.persistString(mDesc);
			mMotivationalPreference.persistString(mMotivational);
			mMusicAlarmPreference.persistString(mMusicAlarm);
			mMusicSnoozePreference.persistString(mMusicSnooze);
			mApplicationPreference.persistString(mApplication);
			mFreeSnoozesPreference.persistInt(mFreeSnoozes);
			mRandomWUMsPreference.persistInt(mRandomWUMs);
			mDaysPreference.setValue(mDays);
			mSkipPreference.persistInt(mSkips);
			mMethodsPreference.setValue(mMethods);
			mSleeperPreference.persistInt(mSleeper);
			mVibratePreference.persistBoolean(mVibrate);
			mDimScreenPreference.persistBoolean(mDimScreen);
			mAwakeTestPreference.persistBoolean(mAwakeTest);
			mUseDefaultsPreference.persistBoolean(mUsesDefaults);
		}catch (Exception e){
			Logger.log("ERROR loading data: " + e.getMessage());
			Logger.logExceptionBugsense(e);
		}
	}

	/**
	 * The order is required: read the widgets, then write the row (which assigns mRowId for a new
	 * alarm), then enable the alarm, then report the edit with that id.
	 */
	private void finishSaving(){
		loadLocalDataFromPreferences();
		saveLocalDataToDataBase();
		enableAlarm();
		InfoSender.sendAlarmEdited(this, mRowId);
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * mRowId is passed as a Long object, so an alarm that was never saved sends null under "_id".
	 * Nothing is written to the database.
	 */
	private void finishNotSaving(){
		Intent i = new Intent();
		i.putExtra("_id", mRowId);
		setResult(RESULT_CANCELED, i);
		finish();
	}
	
	@Override
	public void finish(){
		Logger.log("AlarmPreferenceScreen finish");
		super.finish();
	}
	
	@Override
    protected void onResume(){
		// Gets the adapter again if the field is null, so later database calls have an instance.
		if (mDbAdapter == null){
			mDbAdapter = AlarmsDbAdapter.getInstance(this);
		}
		super.onResume();
	}
	
	private void initializeButtonsAndPreferences(){
		try{
			// Each widget is found by its key string and cast to its custom type. A missing key or
			// a mismatched type throws into the catch, and none of the later wiring happens.
			mTimePreference = (DBTimePreference)findPreference(getString(R.string.wake_time_key));
			mDescPreference = (DBEditTextPreference)findPreference(getString(R.string.description_key));
			mMotivationalPreference = (DBEditTextPreference)findPreference(getString(R.string.motivational_key));
			mMusicAlarmPreference = (DBMusicPreference)findPreference(getString(R.string.musicdialog_key_alarm));
			mMusicSnoozePreference = (DBMusicPreference)findPreference(getString(R.string.musicdialog_key_snooze));
			mApplicationPreference = (DBApplicationPreference)findPreference(getString(R.string.apprun_key));
			mFreeSnoozesPreference = (DBSeekBarPreferenceWithZero)findPreference(getString(R.string.snooze_free_key));
			mRandomWUMsPreference = (DBSeekBarPreferenceWithZero)findPreference(getString(R.string.random_wums_key));
			mDaysPreference = (DBCheckBoxListPreference)findPreference(getString(R.string.days_key));
			mSkipPreference = (DBSeekBarPreferenceWithZero)findPreference(getString(R.string.skip_key));
			mMethodsPreference = (DBCheckBoxListPreference)findPreference(getString(R.string.wake_up_methods_key));
			mSleeperPreference = (DBSeekBarPreferenceWithZero)findPreference(getString(R.string.sleeptime_key));
			mUseDefaultsPreference = (DBCheckBoxPreferenceWithLongClickListener)findPreference(getString(R.string.use_defaults_key));
			mVibratePreference = (DBCheckBoxPreferenceWithLongClickListener)findPreference(getString(R.string.vibrations_key));
			mDimScreenPreference = (DBCheckBoxPreferenceWithLongClickListener)findPreference(getString(R.string.smooth_key));
			mAwakeTestPreference = (DBCheckBoxPreferenceWithLongClickListener)findPreference(getString(R.string.awake_key));
			mDefaultsCategory = (PreferenceCategory)findPreference(getString(R.string.defaults_category_key));
			// Returning true accepts the change, so the checkbox persists the new value after the
			// category is enabled or disabled.
			mUseDefaultsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					useDefaultsChanged((Boolean)newValue);
					return true;
				}
			});
			// A long press on a checkbox opens the matching sub-screen without animation. The
			// click still reaches these listeners through the list's long-click handler set in
			// onCreate.
			mUseDefaultsPreference.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
	            public boolean onLongClick(View v) {
	            	onUseDefaultsLongClicked();
	            	return true;
	            }
	        });
			mDimScreenPreference.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
	            public boolean onLongClick(View v) {
	            	onSmoothLongClicked();
	            	return true;
	            }
	        });
			mAwakeTestPreference.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
	            public boolean onLongClick(View v) {
	            	onAwakeTestLongClicked();
	            	return true;
	            }
	        });
			
			// The checkbox state follows the loaded field, not whatever the widget had persisted
			// earlier.
			mUseDefaultsPreference.setChecked(mUsesDefaults);
			
			mTextsCategoryPreference = findPreference(getString(R.string.alarm_category_texts_key));
			mMusicCategoryPreference = findPreference(getString(R.string.alarm_category_music_key));
			mSnoozeCategoryPreference = findPreference(getString(R.string.alarm_category_snooze_key));
			mTasksCategoryPreference = findPreference(getString(R.string.alarm_category_tasks_key));
			
			Button ok = (Button)findViewById(R.string.button_ok);
			Button cancel = (Button)findViewById(R.string.button_cancel);
			
			// OK saves and closes; cancel closes without writing anything.
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finishSaving();
				}
			});
			
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finishNotSaving();
				}
			});
		}catch (Exception e){
			Logger.log("ERROR initializeButtonsAndPreferences: " + e.getMessage());
			Logger.logExceptionBugsense(e);
		}
	}
	
	private void onUseDefaultsLongClicked(){
		Intent intent = new Intent(getBaseContext(),AlarmDefaultPreferencesScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}
	
	private void onAwakeTestLongClicked(){
		Intent intent = new Intent(getBaseContext(),AwakeTestPreferencesScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}
	
	private void onSmoothLongClicked(){
		Intent intent = new Intent(getBaseContext(),SmoothWakeUpPreferencesScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}
	
	/**
	 * Builds a two-line summary: the description label and the description summary on the first
	 * line, the reminder label and the motivational summary on the second.
	 */
	private void updateTextsPreference(){
		String desc = getString(R.string.alarm_category_texts_desc)+" "+mDescPreference.getSummaryText();
		String reminder = getString(R.string.alarm_category_texts_reminder)+" "+mMotivationalPreference.getSummaryText();
		mTextsCategoryPreference.setSummary(desc+"\n"+reminder);
	}
	
	private void updateMusicPreference(){
		AlarmPreferencesUtils.updateMusicPreference(this,mMusicCategoryPreference,mMusicAlarmPreference, mVibratePreference);
	}
	
	private void updateSnoozePreference(){
		AlarmPreferencesUtils.updateSnoozePreference(this,mSnoozeCategoryPreference,mMusicSnoozePreference, mSleeperPreference, mFreeSnoozesPreference);
	}
	
	private void updateTasksPreference(){
		// The random count comes from the widget's persisted value, or 0 if none is stored.
		int noRandom = mRandomWUMsPreference.getPersistedInt(0);
		AlarmPreferencesUtils.updateTasksPreference(this,mTasksCategoryPreference, noRandom, mMethodsPreference);
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Regaining focus, for example after a dialog closes or a sub-screen returns, rebuilds the
    	// four category summaries. invalidateViews then redraws the rows so the new text shows.
    	if (hasFocus){
    		updateTextsPreference();
    		updateMusicPreference();
    		updateSnoozePreference();
    		updateTasksPreference();
    		getListView().invalidateViews();
    	}
    	super.onWindowFocusChanged(hasFocus);
    }
	
	@Override
	public void onBackPressed(){
		// Back behaves the same as the cancel button.
		finishNotSaving();
	}
}
