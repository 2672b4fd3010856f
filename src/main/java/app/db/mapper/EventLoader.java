/*
 * Loads a batch of stored events for a transport, up to the configured limit, then attaches their
 * metadata attributes. Events of the transport's own priority come first, and remaining capacity
 * is filled from the other priorities in Priority order. Metadata rows are grouped by event id
 * into a map through DispatchingCallback. Each event with entries is rebuilt with those attributes
 * and replaced in place. As an observer, it forwards each update to both captured objects.
 */
package app.db.mapper;

import android.database.sqlite.SQLiteDatabase;

import app.callbacks2.DispatchingCallback;
import codec.Priority;
import observe.Observers;
import observe.Update;
import transport.Event;
import transport.Transport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;

public final class EventLoader implements Database.ResultMapper, Observers.Observer {
    public final Object store;
    public final Object transport;

    public EventLoader(Object store, Object transport) {
        this.store = store;
        this.transport = transport;
    }

    @Override
    public final Object apply(Object obj) {
        Database database = (Database) this.store;
        Transport transport = (Transport) this.transport;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        ArrayList loadEvents = database.loadEvents(db, transport, database.config.getLimit());
        // Fill the remaining limit with events of the other priorities.
        for (Priority priority : Priority.values()) {
            if (priority != transport.getPriority()) {
                // With a limit of 100 and 70 events already loaded, the next priority may add up
                // to 30; once the total reaches the limit, the loop stops.
                int limit = database.config.getLimit() - loadEvents.size();
                if (limit <= 0) {
                    break;
                }
                loadEvents.addAll(database.loadEvents(db, transport.withPriority(priority), limit));
            }
        }
        HashMap metadata = new HashMap();
        StringBuilder sb = new StringBuilder();
        sb.append("event_id IN (");
        int index = 0;
        // Builds a comma-separated id list; for example, ids 4 and 9 give event_id IN (4,9).
        while (index < loadEvents.size()) {
            sb.append(((StoredEvent) loadEvents.get(index)).getId());
            if (index < loadEvents.size() - 1) {
                sb.append(',');
            }
            index++;
        }
        sb.append(')');
        Database.mapCursor(db.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null), new DispatchingCallback(metadata, 0));
        ListIterator listIterator = loadEvents.listIterator();
        while (listIterator.hasNext()) {
            StoredEvent storedEvent = (StoredEvent) listIterator.next();
            if (metadata.containsKey(Long.valueOf(storedEvent.getId()))) {
                Event.Builder builder = storedEvent.getEvent().toBuilder();
                Iterator iterator = ((Set) metadata.get(Long.valueOf(storedEvent.getId()))).iterator();
                while (iterator.hasNext()) {
                    Database.Attribute attribute = (Database.Attribute) iterator.next();
                    builder.addAttribute(attribute.name, attribute.value);
                }
                long id = storedEvent.getId();
                Transport eventTransport = storedEvent.getTransport();
                Event build = builder.build();
                // The iterator's set replaces the entry at the same position, so the list keeps
                // its load order while gaining attributes.
                listIterator.set(new Host(id, eventTransport, build));
            }
        }
        return loadEvents;
    }

    @Override
    public final void accept(Update update) {
        ((Observers.Observer) this.store).accept(update);
        ((Observers.Observer) this.transport).accept(update);
    }
}
