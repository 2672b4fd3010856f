/*
 * Converts query cursors and a few app values into results, chosen by caseId. The branches return
 * a single long, a list of transports decoded from rows, a byte array joined from chunk rows, an
 * enum parsed from its name, or game list items built from an alarm's task configuration.
 * EventListMapper uses branch 2 to rebuild event payloads stored as separate chunk rows.
 */
package app.db.mapper;

import android.database.Cursor;
import android.util.Base64;

import com.belmenix.icantwakeup.model.entity.TelroVex;
import com.belmenix.icantwakeup.model.entity.alarm.Alarm;
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig;
import com.belmenix.icantwakeup.model.entity.task.Task;
import com.belmenix.icantwakeup.model.entity.task.TaskType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import alarmedit.AlarmEditViewModel;
import function.Mapper;
import priority.PriorityCodec;
import app.gamecreate.GameListItemWrapper;
import transport.Transport;
import transport.TransportSpec;

public final class CursorMapper implements Database.ResultMapper, Mapper {
    /**
     * 0 single long, 1 transports, 2 joined blob, 3 name-to-enum, and any other value the alarm
     * task items.
     */
    public final int caseId;

    public CursorMapper(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.caseId) {
            case 0: {
                Cursor cursor = (Cursor) obj;
                // An empty cursor gives 0 rather than null, so a zero value and a missing row look
                // the same to the caller.
                return Long.valueOf(cursor.moveToNext() ? cursor.getLong(0) : 0L);
            }
            case 1: {
                Cursor cursor = (Cursor) obj;
                ArrayList transports = new ArrayList();
                while (cursor.moveToNext()) {
                    TransportSpec.Builder builder = Transport.builder();
                    // Column 0 is not read; columns 1 to 3 hold the name, priority code and Base64
                    // payload.
                    builder.setName(cursor.getString(1));
                    builder.setPriority(PriorityCodec.fromInt(cursor.getInt(2)));
                    String payload = cursor.getString(3);
                    // A null payload column stays null; otherwise it is decoded with default
                    // Base64 flags.
                    builder.payload = payload == null ? null : Base64.decode(payload, 0);
                    transports.add(builder.build());
                }
                return transports;
            }
            case 2: {
                // Joins all blob chunks into one array.
                Cursor cursor = (Cursor) obj;
                ArrayList chunks = new ArrayList();
                int totalLength = 0;
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    chunks.add(blob);
                    totalLength += blob.length;
                }
                // Works in two passes: first it collects chunks and sums their sizes, then it
                // copies them in cursor order. Chunks of 3 and 2 bytes give a 5-byte array, with
                // the second chunk starting at offset 3. No rows give an empty array.
                byte[] bytes = new byte[totalLength];
                int offset = 0;
                for (int index = 0; index < chunks.size(); index++) {
                    byte[] chunk = (byte[]) chunks.get(index);
                    System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                    offset += chunk.length;
                }
                return bytes;
            }
            case 3: {
                wd.i_2.e((String) obj, "it");
                // valueOf throws IllegalArgumentException for a name that matches no constant.
                return TelroVex.valueOf((String) obj);
            }
            default: {
                Alarm alarm = (Alarm) obj;
                ce.k_2<Object>[] delegatedProperties = AlarmEditViewModel.delegatedProperties;
                wd.i_2.e(alarm, "it");
                EnumSet<TaskType> taskTypes = alarm.getConfig().getTaskConfig().getTaskTypes();
                wd.i_2.e(taskTypes, "config.taskConfig.taskTypes");
                List selectedTaskTypes = kd.w_2.E0(taskTypes);
                Iterable tasksOrder = TaskConfig.Companion.getDefaultTasksOrder();
                int size = kd.p_2.Q(tasksOrder, 10);
                ArrayList items = new ArrayList(size);
                // Items follow the default task order, not the alarm's selection order. Each item
                // is marked selected when its type is among the alarm's enabled task types.
                for (TaskType taskType : (Iterable<TaskType>) tasksOrder) {
                    Object taskConfig = alarm.getConfig().getTaskConfig().getTaskConfigs().get(taskType);
                    wd.i_2.c(taskConfig);
                    Task task = (Task) taskConfig;
                    items.add(new GameListItemWrapper(task, selectedTaskTypes.contains(taskType)));
                }
                return items;
            }
        }
    }
}
