/*
 * Stand-in for Google Play services (sign-in and Play Games events), which no registry serves:
 * only the members that PlayerStats calls. Nothing leaves this process.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventsClient {

    private final Map<String, Long> counts;

    EventsClient(Map<String, Long> counts) {
        this.counts = counts;
    }

    public void increment(String eventId, int incrementAmount) {
        synchronized (counts) {
            Long count = counts.get(eventId);
            counts.put(eventId, (count == null ? 0L : count) + incrementAmount);
        }
    }

    /**
     * The account's events, each named by its id.
     */
    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        List<Event> events = new ArrayList<Event>();
        synchronized (counts) {
            for (Map.Entry<String, Long> entry : counts.entrySet()) {
                events.add(new Event(entry.getKey(), entry.getKey(), entry.getValue()));
            }
        }
        return new Task<AnnotatedData<EventBuffer>>(new AnnotatedData<EventBuffer>(new EventBuffer(events)), null);
    }
}
