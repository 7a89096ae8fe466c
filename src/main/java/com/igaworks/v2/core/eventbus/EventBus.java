/*
 * Fans out SDK events to listeners registered under string keys, with one map for each kind of
 * listener. Callers register through the add methods and then call post, which switches on the
 * event's group, casts the event to the matching subclass and calls each listener of that kind in
 * the map's iteration order. The three HashMaps are read by post and written by registration, with
 * no synchronization in this class.
 */
package com.igaworks.v2.core.eventbus;

import android.app.Activity;
import android.util.Log;

import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.c.util.AdbrixLogger;
import com.igaworks.v2.core.eventbus.events.ActivityLifecycleEvent;
import com.igaworks.v2.core.eventbus.events.CommonEvent;
import com.igaworks.v2.core.eventbus.events.Event;
import com.igaworks.v2.core.eventbus.events.InAppEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventBus {
    /**
     * Keyed by caller-chosen strings, so one component can hold at most one listener of each kind.
     * HashMap order is unspecified, so listeners must not rely on being called in registration
     * order.
     */
    private Map<String, ActivityListener> activityListeners = new HashMap<String, ActivityListener>();
    private Map<String, InAppListener> inAppListeners = new HashMap<String, InAppListener>();
    private Map<String, UserIdListener> userIdListeners = new HashMap<String, UserIdListener>();


    /**
     * The first listener stored under a key wins: a later call with the same key is silently
     * ignored rather than replacing it. The other two add methods follow the same rule.
     */
    public void addActivityListener(String key, ActivityListener listener) {
        if(!activityListeners.containsKey(key)) {
            activityListeners.put(key, listener);
        }
    }

    public void addInAppListener(String key, InAppListener listener) {
        if(!inAppListeners.containsKey(key)) {
            inAppListeners.put(key, listener);
        }
    }

    public void addUserIdListener(String key, UserIdListener listener){
        if(!userIdListeners.containsKey(key)) {
            userIdListeners.put(key, listener);
        }
    }

    /**
     * Any exception thrown here, including a bad cast or a listener throwing, lands in the outer
     * catch. That ends dispatch for this event, so listeners later in the iteration are skipped.
     */
    public void post(Event event){
        try {
            switch (event.group){
                case ACTIVITY_LIFECYCLE:
                    // Only ON_PAUSE and ON_RESUME reach listeners; any other lifecycle value
                    // matches no case and the event is dropped.
                    switch (((ActivityLifecycleEvent) event).getLifecycle()) {
                        case ON_PAUSE:
                            for(ActivityListener listener : activityListeners.values()){
                                listener.onPause(((ActivityLifecycleEvent) event).getActivity());
                            }
                            break;
                        case ON_RESUME:
                            for(ActivityListener listener : activityListeners.values()){
                                listener.onResume(((ActivityLifecycleEvent) event).getActivity());
                            }
                            break;
                    }
                    break;
                case IN_APP_EVENT:
                    InAppEvent inAppEvent = (InAppEvent) event;

                    for(InAppListener inAppListener : inAppListeners.values()){
                        inAppListener.onInAppEvent(inAppEvent.getState(), inAppEvent.param, inAppEvent.getTime(), inAppEvent.output);
                    }
                    break;
                case ABX_COMMON_EVENT:
                    // A CommonEvent in this group only has its device ID type and value logged.
                    // The break skips the user-ID listeners entirely for it.
                    if(event instanceof CommonEvent) {
                        CommonEvent commonEvent = (CommonEvent) event;

                        AdbrixLogger.logWithLevel(
                                SdkCore.getInstance().getContext(),
                                "Adbrix_QA",
                                String.format("Device ID Type: %s, Value: %s",
                                        commonEvent.getDeviceIdType(),
                                        commonEvent.getDeviceId()),
                                Log.VERBOSE,
                                true
                        );
                        break;
                    }

                    for(UserIdListener listener : userIdListeners.values()){
                        JSONObject param = event.param;
                        // Both keys must be present; an event carrying only one of them notifies
                        // no listener.
                        if(param.has("user_id") && param.has("user_id_hash")) {
                            // This inner catch isolates each listener, so a failure in one still
                            // lets the rest receive the user ID.
                            try {
                                listener.onUserIdReceived(
                                        param.getString("user_id"),
                                        param.getString("user_id_hash")
                                );
                            } catch (Exception e) {

                            }
                        }
                    }
                    break;
                default:
                    // A null group never gets here: the switch itself throws and the outer catch
                    // logs it.
                    Log.d("Adbrix_QA", "Unknown event group : " + event.group.name());
            }
        } catch(Exception e) {
            Log.e("Adbrix_QA", "Event"+ event.toString() + ">> Eventbus error: " + e.getMessage());
        }
    }

    public interface ActivityListener {
        void onResume(Activity activity);
        void onPause(Activity activity);
    }

    public interface InAppListener {
        void onInAppEvent(String state, JSONObject param, long time, InAppEvent.Output output);
    }

    public interface UserIdListener {
        void onUserIdReceived(String userId, String userIdHash);
    }
}
