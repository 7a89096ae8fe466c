/*
 * Sends one JSON event through JsonHttpsConnection to a local EventBackend and checks the reply
 * for each key setup. With no secret key the body goes as application/json. With the matching key
 * it goes as multipart/encrypted, which the backend decrypts and echoes back. With a different key
 * the backend answers 400. Method 0 sends nothing and returns code -1 with an empty body. A new
 * backend is started before each test and stopped after it.
 */
package com.igaworks.v2.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.igaworks.v2.core.SdkCore;

import eventbackend.EventBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JsonHttpsConnectionTest {
    private static final String SECRET_KEY = "0123456789abcdefghijkl";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The backend's AES key is the secret key followed by this suffix, 32 characters in all, and
     * its first 16 characters also serve as the IV.
     */
    private final EventBackend backend = new EventBackend(SECRET_KEY + "KEY_SUFFIX");
    private final JSONObject params = new JSONObject();
    private String url;

    @Before
    public void startBackend() throws Exception {
        url = "http://127.0.0.1:" + backend.start() + "/";
        params.put("event_name", "login").put("param", new JSONObject().put("level", 3));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private HttpTask.Response send(int method, String secretKey) {
        // Each send initializes the SDK again, replacing the static secret key, which decides
        // whether the body is encrypted.
        SdkCore.getInstance().initialize(app, "appkey", secretKey);
        return new JsonHttpsConnection(app, method, url, params, 5000).send();
    }

    @Test
    public void sendsPlainAndEncryptedJsonToTheBackend() {
        HttpTask.Response plain = send(1, null);
        assertEquals(200, plain.code);
        // The backend echoes the JSON it parsed, so an equal body shows the payload arrived whole.
        assertEquals(params.toString(), plain.body);
        assertTrue(backend.lastContentType.startsWith("application/json"));

        HttpTask.Response encrypted = send(1, SECRET_KEY);
        assertEquals(200, encrypted.code);
        assertEquals(params.toString(), encrypted.body);
        assertTrue(backend.lastContentType.startsWith("multipart/encrypted"));
    }

    @Test
    public void methodZeroSendsNothingAndAForeignKeyIsRefused() {
        HttpTask.Response none = send(0, null);
        assertEquals(-1, none.code);
        assertEquals("", none.body);
        // No request reached the backend, so no content type was recorded.
        assertNull(backend.lastContentType);

        // A key of the same length but with other characters gives a body the backend cannot
        // decrypt or parse, so it answers 400.
        HttpTask.Response refused = send(1, "zyxwvutsrqponmlkjihgfe");
        assertEquals(400, refused.code);
        assertEquals("", refused.body);
        // The 400 is also written to the Adbrix_QA log.
        assertTrue(ShadowLog.getLogsForTag("Adbrix_QA").stream()
                .anyMatch(item -> item.msg.equals("AbxUrlConnection: HTTP POST >> responseCode: 400")));
    }
}
