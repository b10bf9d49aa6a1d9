/*
 * Stand-in for Google Play services (sign-in and Play Games events), which no registry serves:
 * only the members that PlayerStats calls. Nothing leaves this process.
 */
package com.google.android.gms.games.event;

public class Event {

    private final String eventId;
    private final String name;
    private final long value;

    public Event(String eventId, String name, long value) {
        this.eventId = eventId;
        this.name = name;
        this.value = value;
    }

    public String getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }
}
