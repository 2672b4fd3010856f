/*
 * Shows and edits the default alarm settings as a preference screen loaded from XML. onCreate
 * loads the XML, giving up with an error notification if that fails. It then looks up the category
 * headers and the preferences whose values feed their summaries. Each time the window gains focus,
 * the music, snooze and tasks headers get fresh summaries from AlarmPreferencesUtils, so changes
 * made in dialogs or sub-screens show on return. Long presses on the smooth wake-up and awake test
 * entries open their own settings screens without transition animations.
 */
package com.velvatro.alarmclock.lib.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvatro.alarmclock.lib.R;
import com.velvatro.logger.LogSenderActivity;
import com.velvatro.logger.Logger;
import com.velvatro.preferences.ApplicationPreference;
import com.velvatro.preferences.CheckBoxListPreference;
import com.velvatro.preferences.CheckBoxPreferenceWithLongClickListener;
import com.velvatro.preferences.MusicPreference;
import com.velvatro.preferences.SeekBarPreferenceWithZero;

public class AlarmDefaultPreferencesScreen extends PreferenceActivity
{
	// pref
	Preference							mMusicCategory;
	MusicPreference						mMusicAlarmPreference;
	CheckBoxPreference					mVibrationsPreference;

	Preference							mSnoozeCategory;
	MusicPreference						mMusicSnoozePreference;
	SeekBarPreferenceWithZero			mSnoozeLengthPreference;
	SeekBarPreferenceWithZero			mFreeSnoozesPreference;

	Preference							mWumsCategory;
	CheckBoxListPreference				mWumsPreference;
	SeekBarPreferenceWithZero			mRandomWumsPreference;

	ApplicationPreference				mAppPreference;

	CheckBoxPreferenceWithLongClickListener mSmoothWakeUpPreference;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// If loading the XML fails, the error is logged, a notification is shown and the activity
		// closes before any lookup runs, since every lookup below depends on the loaded
		// preferences.
		try
		{
			addPreferencesFromResource(R.xml.alarm_default_preferences);
		}
		catch (Exception e)
		{
			Logger.log("ERROR creating app alarmDefault preferences screen " + e.getMessage());
			Logger.logExceptionBugsense( e);
			LogSenderActivity.showErrorNotification(this, LogSenderActivity.ErrorIDs.DATABASE_LOADING);
			finish();
			return;
		}

		mMusicCategory = findPreference(getString(R.string.alarm_category_music_key));
		mMusicAlarmPreference = (MusicPreference) findPreference(getString(R.string.musicdialog_key_alarm));
		mVibrationsPreference = (CheckBoxPreference) findPreference(getString(R.string.vibrations_key));

		mSnoozeCategory = findPreference(getString(R.string.alarm_category_snooze_key));
		mMusicSnoozePreference = (MusicPreference) findPreference(getString(R.string.musicdialog_key_snooze));
		mSnoozeLengthPreference = (SeekBarPreferenceWithZero) findPreference(getString(R.string.sleeptime_key));
		mFreeSnoozesPreference = (SeekBarPreferenceWithZero) findPreference(getString(R.string.snooze_free_key));

		mWumsCategory = findPreference(getString(R.string.alarm_category_tasks_key));
		mWumsPreference = (CheckBoxListPreference) findPreference(getString(R.string.wake_up_methods_key));
		mRandomWumsPreference = (SeekBarPreferenceWithZero) findPreference(getString(R.string.random_wums_key));

		
		mSmoothWakeUpPreference = (CheckBoxPreferenceWithLongClickListener) findPreference(getString(R.string.smooth_key));
		mAppPreference = (ApplicationPreference) findPreference(getString(R.string.apprun_key));

		// Long-pressing the smooth wake-up entry opens its settings screen; returning true marks
		// the press as handled.
		mSmoothWakeUpPreference.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				onSmoothLongClicked();
				return true;
			}
		});

		CheckBoxPreferenceWithLongClickListener awakeTestPreference;
		awakeTestPreference = (CheckBoxPreferenceWithLongClickListener) findPreference(getString(R.string.awake_key));
		awakeTestPreference.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				onAwakeTestLongClicked();
				return true;
			}
		});

		// forward long clicks on list items to preferences that handle them
		ListView listView = getListView();
		// The list does not pass long presses on to preferences. This listener takes the adapter
		// item at the pressed position and calls it when it implements View.OnLongClickListener;
		// otherwise it returns false so the list handles the press.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				ListView list = (ListView) parent;
				ListAdapter listAdapter = list.getAdapter();
				Object pref = listAdapter.getItem(position);
				boolean result = false;
				if (pref != null && pref instanceof View.OnLongClickListener)
				{
					View.OnLongClickListener longListener = (View.OnLongClickListener) pref;
					result = longListener.onLongClick(view);
				}
				return result;
			}
		});
	}

	private void updateMusicPreference()
	{
		AlarmPreferencesUtils.updateMusicPreference(this, mMusicCategory, mMusicAlarmPreference, mVibrationsPreference);
	}

	private void updateSnoozePreference()
	{
		AlarmPreferencesUtils.updateSnoozePreference(this, mSnoozeCategory, mMusicSnoozePreference,
				mSnoozeLengthPreference, mFreeSnoozesPreference);
	}

	private void updateTasksPreference()
	{
		// The random task count is read from its seek bar so the tasks summary can mention it.
		int noRandom = mRandomWumsPreference.getValue();
		AlarmPreferencesUtils.updateTasksPreference(this, mWumsCategory, noRandom, mWumsPreference);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Summaries are rebuilt only when focus is gained; invalidateViews then redraws the rows
		// so the new text appears.
		if (hasFocus)
		{
			updateMusicPreference();
			updateSnoozePreference();
			updateTasksPreference();
			getListView().invalidateViews();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void onAwakeTestLongClicked()
	{
		Intent intent = new Intent(getBaseContext(), AwakeTestPreferencesScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	private void onSmoothLongClicked()
	{
		Intent intent = new Intent(getBaseContext(), SmoothWakeUpPreferencesScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	@Override
	public void finish()
	{
		super.finish();
		// Passing 0 for both animations closes the screen without a transition, matching the
		// no-animation flag used when opening the sub-screens.
		overridePendingTransition(0, 0);
	}
}
