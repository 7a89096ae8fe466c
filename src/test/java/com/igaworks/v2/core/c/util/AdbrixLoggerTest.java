/*
 * Pins down when AdbrixLogger prints. Outside QA mode, a message prints only if logLevel admits
 * its level and it is not QA-only. In QA mode, switched on by installing a debug companion
 * package, every message prints, even under NONE. The tests also check how logPostParams formats
 * JSON and plain text. Output is read through Robolectric's ShadowLog. reset restores the static
 * logLevel and qaState before and after each test, because both keep their values from one test to
 * the next.
 */
package com.igaworks.v2.core.c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.igaworks.v2.core.AdBrixRm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdbrixLoggerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        AdbrixLogger.logLevel = AdBrixRm.AdBrixLogLevel.VERBOSE;
        AdbrixLogger.qaState = 0;
    }

    /**
     * Gathers the message text of each line logged under the tag, in the order it was logged.
     */
    static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Installs the debug companion package, which turns QA mode on. */
    public static void installDebugCompanion(Context context) {
        PackageInfo debug = new PackageInfo();
        debug.packageName = "com.igaworks.adbrixrm.debug";
        shadowOf(context.getPackageManager()).installPackage(debug);
    }

    @Test
    public void qaModeOffPrintsPerLogLevelAndKeepsQaOnlyMessagesSilent() {
        AdbrixLogger.logWithLevel(app, "T", "verbose shown", AdbrixLogger.LEVEL_VERBOSE, false);
        AdbrixLogger.logWithLevel(app, "T", "error shown", AdbrixLogger.LEVEL_ERROR, false);
        // log without the flag is QA-only: even at LEVEL_ERROR under VERBOSE it prints nothing
        // while QA mode is off.
        AdbrixLogger.log(app, "T", "qa only", AdbrixLogger.LEVEL_ERROR);
        AdbrixLogger.logLevel = AdBrixRm.AdBrixLogLevel.NONE;
        // Under NONE, even an error-level message is dropped.
        AdbrixLogger.logWithLevel(app, "T", "none hidden", AdbrixLogger.LEVEL_ERROR, false);

        assertEquals(List.of("verbose shown", "error shown"), messages("T"));
        // The second line keeps its level as Android's Log.ERROR type.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("T").get(1).type);

        // With the app's meta-data cleared, the QA-only path must neither throw nor print, so the
        // count stays at two.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        AdbrixLogger.log(app, "T", "qa only without meta-data", AdbrixLogger.LEVEL_ERROR);
        assertEquals(2, messages("T").size());
    }

    @Test
    public void qaModeOnPrintsEveryLevelEvenUnderNone() {
        installDebugCompanion(app);
        // NONE is set after the companion is installed, to show that QA mode overrides the log
        // level.
        AdbrixLogger.logLevel = AdBrixRm.AdBrixLogLevel.NONE;

        AdbrixLogger.log(app, "T", "qa verbose", AdbrixLogger.LEVEL_VERBOSE);
        // A message not marked QA-only prints here too, because QA mode ignores logLevel.
        AdbrixLogger.logWithLevel(app, "T", "qa warn", AdbrixLogger.LEVEL_WARN, false);

        assertEquals(List.of("qa verbose", "qa warn"), messages("T"));
    }

    @Test
    public void logPostParamsIndentsJsonAndPrintsOtherTextAsGiven() throws Exception {
        JSONObject params = new JSONObject().put("event", "login");
        AdbrixLogger.logPostParams("P", params);
        AdbrixLogger.logPostParams("P", "not json");

        List<String> printed = messages("P");
        // A JSONObject comes out indented by four spaces, the same text JSONObject.toString(4)
        // gives.
        assertTrue(printed.contains("{\n    \"event\": \"login\"\n}"));
        // Text that is not JSON is printed unchanged rather than dropped.
        assertTrue(printed.contains("not json"));
    }
}
