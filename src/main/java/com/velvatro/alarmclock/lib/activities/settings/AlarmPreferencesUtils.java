/*
 * Builds multi-line summary text for the alarm setting category headers from the summary texts and
 * values of the preferences under them. Each method writes its result straight into the given
 * category.
 */
package com.velvatro.alarmclock.lib.activities.settings;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.velvatro.alarmclock.lib.R;
import com.velvatro.preferences.CheckBoxListPreference;
import com.velvatro.preferences.MusicPreference;
import com.velvatro.preferences.SeekBarPreferenceWithZero;

public class AlarmPreferencesUtils
{
	public static void updateMusicPreference(Context context, Preference category,
			MusicPreference musicPreference, CheckBoxPreference vibrationsPreference)
	{
		String musicText = musicPreference.getSummaryText();
		// The result is the music summary, a newline, then the vibrations label followed by the
		// enabled or disabled text.
		String vibrationsText = context.getString(R.string.alarm_category_music_vibrations) + " "
		+ (vibrationsPreference.isChecked() ? context.getString(R.string.enabled) : context.getString(R.string.disabled));
		category.setSummary(musicText + "\n" + vibrationsText);

	}

	public static void updateSnoozePreference(Context context, Preference category,
			MusicPreference musicPreference, SeekBarPreferenceWithZero sleeperPreference,
			SeekBarPreferenceWithZero freeSnoozesPreference)
	{
		String musicText = musicPreference.getSummaryText();
		String lengthText = context.getString(R.string.alarm_category_snooze_length) + " "
			+ sleeperPreference.getSummaryText();
		String freeSnoozes = freeSnoozesPreference.getSummaryText();
		// Three lines: the music summary, the labelled snooze length and the free snoozes text.
		category.setSummary(musicText + "\n" + lengthText + "\n" + freeSnoozes);
	}

	public static void updateTasksPreference(Context context, Preference category, int noRandomWums,
			CheckBoxListPreference methodsPreference)
	{
		String text = methodsPreference.getSummaryText();

		// A count above zero fills the "$1" placeholder in the random tasks text, which then goes
		// before the method list; e.g. 2 puts 2 in place of $1. A count of zero or less leaves
		// only the list.
		if (noRandomWums > 0)
		{
			String randomWUMs = context.getString(R.string.alarm_category_tasks_random).replace(
					"$1", noRandomWums + "");
			text = randomWUMs + " " + text;
		}

		category.setSummary(text);
	}
}
