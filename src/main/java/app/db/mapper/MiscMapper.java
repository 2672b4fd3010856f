/*
 * Groups small unrelated mappings chosen by caseId, plus an installer name lookup and a
 * JsonCodec.read adapter. The apply branches cover a db-open timeout, a row-exists check, a theme
 * name parse, an alarm's volume info, and the play or stop icon for a playing flag.
 */
package app.db.mapper;

import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.google.firebase.FirebaseCommonRegistrar;
import com.velvatro.alarmclock.R;
import com.belmenix.icantwakeup.model.entity.Theme;
import com.belmenix.icantwakeup.model.entity.alarm.Alarm;
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig;

import crashjson.JsonCodec;
import function.Mapper;
import platform.InstallerSource;
import storage.StorageException;

public final class MiscMapper implements Database.ResultMapper, InstallerSource.InstallerNameProvider, JsonCodec.JsonMapper, Mapper {
    /**
     * 0 open timeout, 1 row-exists, 4 theme name, 5 alarm volume info; any other value, including
     * 2 and 3, picks the play/stop icon.
     */
    public final int caseId;

    public MiscMapper(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final String getInstallerName(Context context) {
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // When no installer is recorded, the name is an empty string rather than null.
        return installerPackageName != null ? FirebaseCommonRegistrar.b(installerPackageName) : "";
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.caseId) {
            case 0:
                throw new StorageException("Timed out while trying to open db.", (Throwable) obj);
            case 1:
                // True when the cursor has at least one row.
                return Boolean.valueOf(((Cursor) obj).moveToNext());
            case 4:
                wd.i_2.e((String) obj, "it");
                return Theme.valueOf((String) obj);
            case 5:
                Alarm alarm = (Alarm) obj;
                wd.i_2.f(alarm, "<this>");
                AlarmConfig config = alarm.getConfig();
                wd.i_2.f(config, "<this>");
                return config.getRingtoneConfig().getVolumeInfo();
            default:
                return wd.i_2.a((Boolean) obj, Boolean.TRUE) ? Integer.valueOf(R.drawable.ic_stop_v2) : Integer.valueOf(R.drawable.ic_play_v2);
        }
    }

    @Override
    public final Object readJson(JsonReader jsonReader) {
        return JsonCodec.read(jsonReader);
    }
}
