/*
 * Reads event rows from a cursor and appends one Host per row to a caller-supplied list, each
 * under the given transport. Payloads come from inline columns, or, when the inline flag is clear,
 * from the event_payloads table joined through CursorMapper case 2, which needs the database
 * handle. apply returns null; the list is the output.
 */
package app.db.mapper;

import android.database.Cursor;

import codec.ContentType;
import transport.Event;
import transport.Payload;
import transport.Transport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class EventListMapper implements Database.ResultMapper {
    public final Database database;
    public final List events;
    public final Transport transport;

    @Override
    public final Object apply(Object obj) {
        Database database = this.database;
        List list = this.events;
        Transport transport = this.transport;
        Cursor cursor = (Cursor) obj;
        while (cursor.moveToNext()) {
            long eventId = cursor.getLong(0);
            String name = cursor.getString(1);
            long timestampMs = cursor.getLong(2);
            long uptimeMs = cursor.getLong(3);
            // Column 7 flags whether the payload bytes sit in column 5; zero means they are stored
            // as ordered chunks elsewhere.
            boolean hasInlinePayload = cursor.getInt(7) != 0;
            Event.Builder builder = new Event.Builder();
            builder.attributes = new HashMap<>();
            builder.setName(name);
            builder.timestampMs = timestampMs;
            builder.uptimeMs = uptimeMs;
            if (hasInlinePayload) {
                // A null content type is replaced with Database.NO_VALUE rather than wrapped in a
                // ContentType.
                String contentType = cursor.getString(4);
                builder.addPayload(new Payload(contentType == null ? Database.NO_VALUE : new ContentType(contentType), cursor.getBlob(5)));
            } else {
                // The payload is stored in chunks in a separate table.
                String contentType = cursor.getString(4);
                builder.addPayload(new Payload(contentType == null ? Database.NO_VALUE : new ContentType(contentType), (byte[]) Database.mapCursor(database.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num"), new CursorMapper(2))));
            }
            // Status is set only when column 6 is not null; otherwise the builder keeps its
            // default.
            if (!cursor.isNull(6)) {
                builder.status = cursor.getInt(6);
            }
            list.add(new Host(eventId, transport, builder.build()));
        }
        return null;
    }

    public EventListMapper(Database database, ArrayList events, Transport transport) {
        this.database = database;
        this.events = events;
        this.transport = transport;
    }
}
