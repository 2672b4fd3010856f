/*
 * Provides two apply branches chosen by caseId: one reads an optional long from a cursor, the
 * other gives an alarm's awake-test delay in minutes. readJson builds an Attachment from a
 * filename and Base64 contents.
 */
package app.db.mapper;

import android.database.Cursor;
import android.util.Base64;
import android.util.JsonReader;

import com.belmenix.icantwakeup.model.entity.alarm.Alarm;
import com.belmenix.icantwakeup.model.entity.alarm.AwakeTest;

import crashjson.JsonCodec;
import crashreport.Attachment;
import encoding.Schema;
import format.Strings;
import function.Mapper;

import java.io.IOException;
import java.util.Objects;

public final class ValueMapper implements Database.ResultMapper, JsonCodec.JsonMapper, Mapper {
    public final int caseId;

    public ValueMapper(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.caseId) {
            case 0:
                Cursor cursor = (Cursor) obj;
                // An empty cursor yields null, unlike CursorMapper case 0, which yields 0.
                if (!cursor.moveToNext()) {
                    return null;
                }
                return Long.valueOf(cursor.getLong(0));
            default:
                Alarm alarm = (Alarm) obj;
                wd.i_2.f(alarm, "<this>");
                AwakeTest awakeTest = alarm.getConfig().getAwakeTest();
                sh.d_2 delay = awakeTest == null ? null : awakeTest.getDelay();
                // No awake test or no delay returns 0; otherwise integer division drops partial
                // minutes, so an a_5 value of 150 gives 2.
                if (delay == null) {
                    return 0;
                }
                // Delay in whole minutes.
                return Integer.valueOf((int) (delay.a_5 / 60L));
        }
    }

    @Override
    public final Object readJson(JsonReader jsonReader) throws IOException {
        Schema schema = JsonCodec.schema;
        jsonReader.beginObject();
        byte[] contents = null;
        String filename = null;
        // Fields may come in any order, and unknown names are skipped so extra keys do not stop
        // parsing.
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if (nextName.equals("filename")) {
                String nextString = jsonReader.nextString();
                Objects.requireNonNull(nextString, "Null filename");
                filename = nextString;
            } else if (nextName.equals("contents")) {
                byte[] decode = Base64.decode(jsonReader.nextString(), 2);
                Objects.requireNonNull(decode, "Null contents");
                contents = decode;
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // Both fields are required and missing names accumulate, so an object lacking both fails
        // with "Missing required properties: filename contents".
        String missing = "";
        if (filename == null) {
            missing = " filename";
        }
        if (contents == null) {
            missing = Strings.concat(missing, " contents");
        }
        if (missing.isEmpty()) {
            return new Attachment(filename, contents);
        }
        throw new IllegalStateException(Strings.concat("Missing required properties:", missing));
    }
}
