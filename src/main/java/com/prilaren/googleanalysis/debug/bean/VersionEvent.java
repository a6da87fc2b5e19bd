package com.prilaren.googleanalysis.debug.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One logged event name of an app version. The active flag is view state and is left out of JSON,
 * like VersionRecord's.
 */
public class VersionEvent {

    public String version;

    public String event;

    @JsonIgnore
    public boolean active;

    // for Jackson
    public VersionEvent() {
    }

    public VersionEvent(String version, String event) {
        this.version = version;
        this.event = event;
    }
}
