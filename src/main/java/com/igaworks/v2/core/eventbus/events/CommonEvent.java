/*
 * Carries a device identifier and its type, with no JSON parameter. With QA mode on, the bus logs
 * both, as EventBusTest shows.
 */
package com.igaworks.v2.core.eventbus.events;

public class CommonEvent extends Event {
    private final String deviceIdType;
    private final String deviceId;

    public CommonEvent(String deviceIdType, String deviceId) {
        super(Group.ABX_COMMON_EVENT, null);
        this.deviceIdType = deviceIdType;
        this.deviceId = deviceId;
    }

    public String getDeviceIdType() {
        return deviceIdType;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
