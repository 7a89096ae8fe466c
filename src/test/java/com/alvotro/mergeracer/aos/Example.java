/*
 * Starts the application under Robolectric and prints which bundled saves are present in its data
 * directory. It then initializes the SDK, posts one JSON event to a local EventBackend and prints
 * the status code and body it gets back. Because the secret key is null, the event goes out
 * unencrypted, as in JsonHttpsConnectionTest's plain case, so the backend's own key is never used.
 */
package com.alvotro.mergeracer.aos;

import android.app.Application;

import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.net.HttpTask;
import com.igaworks.v2.core.net.JsonHttpsConnection;

import eventbackend.EventBackend;

import java.io.File;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the application on Robolectric: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dataDir = new File(app.getApplicationInfo().dataDir);
        System.out.println("Started " + app.getClass().getSimpleName() + "; bundled saves in " + dataDir + ":");
        for (String save : app.getAssets().list("saves")) {
            System.out.println("  " + save + (new File(dataDir, save).isFile() ? " restored" : " missing"));
        }

        // The SDK: initialize, then send one event's JSON to the event backend's replacement.
        SdkCore.getInstance().initialize(app, "exampleappkey", null);
        EventBackend backend = new EventBackend("");
        // start binds a free loopback port and returns it, so the URL reaches this run's server.
        String url = "http://127.0.0.1:" + backend.start() + "/";
        JSONObject event = new JSONObject().put("event_name", "login").put("param", new JSONObject().put("level", 3));
        // Method 1 makes the request; JsonHttpsConnectionTest shows method 0 sending nothing.
        HttpTask.Response response = new JsonHttpsConnection(app, 1, url, event, 5000).send();
        // The server is stopped only after send has returned its response.
        backend.stop();
        System.out.println("Sent " + event + " -> " + response.code + " " + response.body);
    }
}
