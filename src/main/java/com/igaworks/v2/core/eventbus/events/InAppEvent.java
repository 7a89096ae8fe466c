/*
 * Carries an in-app event's state, parameter, time and output under the in-app group. EventBusTest
 * shows all four reaching each in-app listener, with the parameter and output passed as the same
 * objects.
 */
package com.igaworks.v2.core.eventbus.events;

import org.json.JSONObject;

public class InAppEvent extends Event {
    /** Handed on to the in-app listeners with the event. */
    public static class Output {
    }

    private final String state;
    private final long time;
    public Output output;

    public InAppEvent(String state, JSONObject param, long time, Output output) {
        super(Group.IN_APP_EVENT, param);
        this.state = state;
        this.time = time;
        this.output = output;
    }

    public String getState() {
        return state;
    }

    public long getTime() {
        return time;
    }
}
