/*
 * Checks that EventBus.post sends each event group to its own kind of listener. Lifecycle events
 * call onResume or onPause on activity listeners. In-app events call in-app listeners with state,
 * parameter, time and output. A common-group event whose JSON holds user_id and user_id_hash calls
 * user-id listeners. With QA mode on, a CommonEvent logs its device ID under the Adbrix_QA tag.
 * Listeners record what they receive in calls, and reset clears the logger's static qaState around
 * each test.
 */
package com.igaworks.v2.core.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.c.util.AdbrixLogger;
import com.igaworks.v2.core.c.util.AdbrixLoggerTest;
import com.igaworks.v2.core.eventbus.events.ActivityLifecycleEvent;
import com.igaworks.v2.core.eventbus.events.CommonEvent;
import com.igaworks.v2.core.eventbus.events.Event;
import com.igaworks.v2.core.eventbus.events.InAppEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh bus and list and
     * no listener carries over.
     */
    private final EventBus bus = new EventBus();
    private final List<String> calls = new ArrayList<>();

    @Before
    @After
    public void reset() {
        AdbrixLogger.qaState = 0;
    }

    @Test
    public void lifecycleEventsReachActivityListenersAndAUsedKeyIsNotAddedTwice() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        bus.addActivityListener("a", new EventBus.ActivityListener() {
            public void onResume(Activity a) { calls.add("resume " + (a == activity)); }
            public void onPause(Activity a) { calls.add("pause " + (a == activity)); }
        });
        // The key a is already taken, so this listener is ignored rather than replacing the first
        // one, and second never shows up.
        bus.addActivityListener("a", new EventBus.ActivityListener() {
            public void onResume(Activity a) { calls.add("second"); }
            public void onPause(Activity a) { calls.add("second"); }
        });

        // Each lifecycle value reaches its own listener method along with the posted activity.
        bus.post(new ActivityLifecycleEvent(ActivityLifecycleEvent.Lifecycle.ON_RESUME, activity));
        bus.post(new ActivityLifecycleEvent(ActivityLifecycleEvent.Lifecycle.ON_PAUSE, activity));

        assertEquals(List.of("resume true", "pause true"), calls);
    }

    @Test
    public void inAppAndUserIdEventsReachTheirListeners() throws Exception {
        JSONObject param = new JSONObject().put("k", "v");
        InAppEvent.Output output = new InAppEvent.Output();
        // The assertions inside the listener check that the very same param and output objects
        // arrive, not copies.
        bus.addInAppListener("i", (state, p, time, out) -> {
            assertSame(param, p);
            assertSame(output, out);
            calls.add(state + " " + time);
        });
        bus.addUserIdListener("u", (userId, hash) -> calls.add(userId + " " + hash));

        bus.post(new InAppEvent("done", param, 42L, output));
        // A plain Event in the common group that carries user_id and user_id_hash reaches the
        // user-id listener with both values.
        bus.post(new Event(Event.Group.ABX_COMMON_EVENT, new JSONObject().put("user_id", "u1").put("user_id_hash", "h1")));

        // The calls are already recorded, in post order, when this assertion runs, so each
        // listener has run before post returns.
        assertEquals(List.of("done 42", "u1 h1"), calls);
    }

    @Test
    public void commonEventLogsDeviceIdInQaMode() {
        Application app = RuntimeEnvironment.getApplication();
        SdkCore.getInstance().initialize(app, "appkey", null);
        AdbrixLoggerTest.installDebugCompanion(app);

        bus.post(new CommonEvent("adid", "1234"));

        // The message puts type and value in a fixed format; get(0) expects it to be this test's
        // first line under the QA tag.
        assertEquals("Device ID Type: adid, Value: 1234", ShadowLog.getLogsForTag("Adbrix_QA").get(0).msg);
    }
}
