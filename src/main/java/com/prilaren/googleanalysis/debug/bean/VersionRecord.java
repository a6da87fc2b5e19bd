/*
 * Holds one version string with its list of events, keeps event names unique within that list, and
 * tracks which events are marked active. The list is created on the first add, and both adders
 * lock on the record. The active flag and the helper methods carry @JsonIgnore, so Jackson skips
 * them as properties.
 */
package com.prilaren.googleanalysis.debug.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.LinkedList;
import java.util.List;

public class VersionRecord {

    public String version;

    public List<VersionEvent> eventList;

    @JsonIgnore
    public boolean active;

    /**
     * Silently skips an event whose name is already listed; the duplicate check runs inside the
     * lock, so two racing adds cannot both insert the same name.
     */
    @JsonIgnore
    public void addEvent(VersionEvent versionEvent) {
        synchronized (this) {
            if (eventList == null) {
                eventList = new LinkedList<>();
            }
            if (!isEventExist(versionEvent.event)) {
                eventList.add(versionEvent);
            }
        }
    }

    @JsonIgnore
    public void addEvent(String event) {
        synchronized (this) {
            if (eventList == null) {
                eventList = new LinkedList<>();
            }
            if (!isEventExist(event)) {
                eventList.add(new VersionEvent(version, event));
            }
        }
    }

    /**
     * Entries with an empty name are skipped, so looking up "" never matches and adding "" always
     * appends a new entry.
     */
    @JsonIgnore
    public boolean isEventExist(String event) {
        if (eventList == null) {
            return false;
        }
        for (VersionEvent ve : eventList) {
            if (TextUtils.isEmpty(ve.event)) {
                continue;
            }
            if (ve.event.equals(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turning the record off clears every event's flag, while turning it on marks all events
     * active only when none already are, so an existing partial selection survives.
     */
    @JsonIgnore
    public void activeEvents(boolean active) {
        this.active = active;

        if (eventList != null) {
            if (!active || !hasActiveEvents()) {
                for (VersionEvent ve : eventList) {
                    ve.active = active;
                }
            }
        }
    }

    @JsonIgnore
    public boolean hasActiveEvents() {
        if (eventList != null) {
            for (VersionEvent ve : eventList) {
                if (ve.active) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the active events in list order; when none are active, it returns eventList itself,
     * which is null if nothing was ever added.
     */
    @JsonIgnore
    public List<VersionEvent> getActiveEvents() {
        List<VersionEvent> activeEvents = new LinkedList<>();
        if (eventList != null) {
            for (VersionEvent ve : eventList) {
                if (!ve.active) {
                    continue;
                }
                activeEvents.add(ve);
            }
        }
        return activeEvents.size() <= 0 ? eventList : activeEvents;
    }
}
