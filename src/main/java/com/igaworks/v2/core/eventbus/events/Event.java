package com.igaworks.v2.core.eventbus.events;

import org.json.JSONObject;

/**
 * What EventBus.post delivers; group picks the listeners that receive it.
 */
public class Event {
    public enum Group {
        ACTIVITY_LIFECYCLE,
        IN_APP_EVENT,
        ABX_COMMON_EVENT
    }

    /**
     * Both fields are public and mutable; param is null for lifecycle and common events.
     */
    public Group group;
    public JSONObject param;

    public Event(Group group, JSONObject param) {
        this.group = group;
        this.param = param;
    }
}
