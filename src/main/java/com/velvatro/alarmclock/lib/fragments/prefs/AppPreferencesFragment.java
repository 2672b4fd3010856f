/*
 * Root settings menu. The preferences keyed "1" through "9" each get a click listener that opens
 * one settings sub-screen through ActivityMain.setMainFragment.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.support.a.f.a;

import com.velvatro.alarmclock.lib.Layouts;
import com.velvatro.alarmclock.lib.activities.ActivityMain;
import com.velvatro.alarmclock.lib.fragments.BaseFragment;
import com.velvatro.alarmclock.lib.fragments.MusicListsManagerFragment;

public class AppPreferencesFragment
    extends a
{
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.a(Layouts.app_preferences);
        for (int i = 1; i <= 9; ++i)
        {
            // The loop variable changes on each pass, so each listener captures its own final
            // copy; for example, the listener on key "5" opens the music lists manager.
            final int index = i;
            this.a(i + "")
                .setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        BaseFragment fragment = null;
                        // There is no default case, but the loop only produces 1 to 9, so a
                        // fragment is always chosen before setMainFragment is called.
                        switch (index)
                        {
							case 1:
							    fragment = new AppPreferencesLook();
							    break;
							case 2:
							    fragment = new SmoothWakeUpPreferencesFragment();
							    break;
							case 3:
							    fragment = new AwakeTestPreferencesFragment();
							    break;
							case 4:
							    fragment = new ZaltaTecPreferencesFragment();
							    break;
							case 5:
							    fragment = MusicListsManagerFragment.newInstance(1);
							    break;
							case 6:
							    fragment = new AppPreferencesContact();
							    break;
							case 7:
							    fragment = new AppPreferencesOther();
							    break;
							case 8:
							    fragment = new AppPreferencesPrivacy();
							    break;
							case 9:
							    fragment = new AppPreferencesAdvanced();
							    break;
                        }
                        ActivityMain.setMainFragment(fragment);
                        return true;
					}
                });
        }
    }
}
