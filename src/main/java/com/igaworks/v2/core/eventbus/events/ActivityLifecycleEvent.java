/*
 * Carries an activity and whether it resumed or paused, under the activity-lifecycle group with no
 * JSON parameter. EventBusTest shows the bus calling the matching listener method with that
 * activity.
 */
package com.igaworks.v2.core.eventbus.events;

import android.app.Activity;

public class ActivityLifecycleEvent extends Event {
    public enum Lifecycle {
        ON_RESUME,
        ON_PAUSE
    }

    private final Lifecycle lifecycle;
    private final Activity activity;

    public ActivityLifecycleEvent(Lifecycle lifecycle, Activity activity) {
        super(Group.ACTIVITY_LIFECYCLE, null);
        this.lifecycle = lifecycle;
        this.activity = activity;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public Activity getActivity() {
        return activity;
    }
}
