/*
 * Maps values for several unrelated call sites, selected by caseId. The branches turn a lock
 * timeout into a StorageException, derive an alarm's date-time or awake-test seconds, check a set
 * for content, or map a fragment to its navigation item. readJson ignores caseId and delegates to
 * JsonCodec.readTime.
 */
package app.db.mapper;

import android.util.JsonReader;

import androidx.fragment.app.Fragment;

import com.belmenix.icantwakeup.model.entity.alarm.Alarm;
import com.belmenix.icantwakeup.model.entity.alarm.AwakeTest;
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.AlarmTime;
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime;
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotZonedAlarmTime;
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime;

import java.util.Set;

import alarmedit.AlarmEditViewModel;
import alarmlist.ui.AlarmListRootFragment;
import alarmlist.ui.AlarmListViewModel;
import crashjson.JsonCodec;
import function.Mapper;
import app.navigation.NavigationItem;
import app.settings.SettingsFragment;
import storage.StorageException;
import text.StringBuilders;

public final class AlarmMapper implements Database.ResultMapper, JsonCodec.JsonMapper, Mapper {
    /**
     * Selects the apply branch: 0 lock timeout, 2 alarm date-time, 3 awake-test seconds, 4
     * non-empty set, and any other value, including 1, the fragment-to-navigation mapping.
     */
    public final int caseId;

    public AlarmMapper(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.caseId) {
            case 0: {
                // The timeout is kept as the exception's cause; this branch never returns
                // normally.
                Throwable cause = (Throwable) obj;
                throw new StorageException("Timed out while trying to acquire the lock.", cause);
            }
            case 2: {
                Alarm alarm = (Alarm) obj;
                ce.k_2<Object>[] delegatedProperties = AlarmEditViewModel.delegatedProperties;
                AlarmTime time = alarm.getConfig().getTime();
                sh.g_2 dateTime;
                // One-shot zoned and local times already carry a date-time, so only the weekly
                // repeating type is built from the current clock. Any other AlarmTime subtype
                // throws UnsupportedOperationException.
                if (time instanceof OneShotZonedAlarmTime) {
                    dateTime = ((OneShotZonedAlarmTime) alarm.getConfig().getTime()).getAlarmTime().a;
                } else if (time instanceof OneShotLocalAlarmTime) {
                    dateTime = ((OneShotLocalAlarmTime) alarm.getConfig().getTime()).getAlarmTime();
                } else {
                    if (!(time instanceof WeeklyRepeatingAlarmTime)) {
                        throw new UnsupportedOperationException(StringBuilders.create("AlarmTime type not dupported: ")
                                .append(alarm.getConfig().getTime().getClass()).toString());
                    }
                    // Today's date in the system zone combined with the weekly alarm's time of day.
                    sh.f_2 date = sh.f_2.d;
                    sh.a_2.a_3 clock = sh.a_2.a();
                    sh.e_2 now = sh.e_2.u(System.currentTimeMillis());
                    sh.r offset = clock.a.c().a(now);
                    dateTime = sh.g_2.L(sh.f_2.Q(e.c_2.y(now.a + offset.b, 86400L)),
                            ((WeeklyRepeatingAlarmTime) alarm.getConfig().getTime()).getTime());
                }
                return dateTime;
            }
            case 3: {
                Alarm alarm = (Alarm) obj;
                wd.i_2.f(alarm, "<this>");
                AwakeTest awakeTest = alarm.getConfig().getAwakeTest();
                sh.d_2 time;
                int seconds;
                // A missing awake test or a missing time both give 0; otherwise the a_5 value of
                // the time is narrowed to int.
                if (awakeTest != null && (time = awakeTest.getTime()) != null) {
                    seconds = (int) time.a_5;
                } else {
                    seconds = 0;
                }
                return seconds;
            }
            case 4: {
                Set set = (Set) obj;
                ce.k_2<Object>[] properties = AlarmListViewModel.properties;
                // Any non-empty set gives true, so an empty selection maps to false.
                return !set.isEmpty();
            }
            default: {
                Fragment fragment = (Fragment) obj;
                // Fragments other than the alarm list root and settings screens map to null.
                return fragment instanceof AlarmListRootFragment ? NavigationItem.ALARMS
                        : fragment instanceof SettingsFragment ? NavigationItem.SETTINGS : null;
            }
        }
    }

    @Override
    public final Object readJson(JsonReader jsonReader) {
        return JsonCodec.readTime(jsonReader);
    }
}
