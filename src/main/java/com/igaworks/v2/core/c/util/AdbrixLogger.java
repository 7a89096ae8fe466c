/*
 * Routes SDK log messages to Android's Log class, filtered by a configured level and a QA mode,
 * and prints HTTP POST parameters as indented JSON blocks. logWithLevel gets the QA mode from
 * resolveQaMode, which caches it in the static qaState, and lets a manifest meta-data flag read by
 * getMetaBoolean force it on. A message prints when QA mode is on or when logLevel's int value is
 * not below the message level. logPostParams parses its argument with parseJsonValue and passes
 * either indented JSON or the raw value to printPostBlock.
 */
package com.igaworks.v2.core.c.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.igaworks.v2.core.AdBrixRm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdbrixLogger {
    /**
     * Message levels passed to log and logWithLevel, where a higher number is more severe. Outside
     * QA mode a message prints only when logLevel.getIntValue() is at least its level: with an int
     * value of 3, levels 1 to 3 print and levels 4 and 5 are dropped.
     */
    public static final int LEVEL_ERROR = 5;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_VERBOSE = 1;
    /**
     * No case in logWithLevel's switch matches 0, so a message logged at this level never prints.
     */
    public static final int LEVEL_NONE = 0;


    /**
     * Reassigned by each successful getMetaBoolean call with this app's info fetched with
     * meta-data.
     */
    public static ApplicationInfo applicationInfo;
    /**
     * Cached QA mode. It is 0 until resolveQaMode first runs, then LEVEL_DEBUG (2) if the debug
     * package was found or 1 if not; once positive it is returned without another lookup.
     */
    public static int qaState = 0;

    private static String DEBUG_PACKAGE_NAME = "com.igaworks.adbrixrm.debug";
    public static AdBrixRm.AdBrixLogLevel logLevel = AdBrixRm.AdBrixLogLevel.VERBOSE;
    public static boolean isEnabled() {
        return true;
    }

    /**
     * Marks the message QA-only, so it is dropped unless QA mode resolves to LEVEL_DEBUG.
     */
    public static void log(Context context, String tag, String msg, int level) {
        logWithLevel(context, tag, msg, level, true);
    }

    public static void logWithLevel(Context context, String tag, String msg, int level, boolean isQaModeOnly) {
        int qaMode = resolveQaMode(context);

        // The manifest flag turns QA mode on for this call only; the cached qaState is left
        // unchanged.
        if (getMetaBoolean(context, "AdbrixRmQaMode")) {
            qaMode = LEVEL_DEBUG;
        }

        // A qaMode of 1 means the debug package was not found.
        if (isQaModeOnly && (qaMode < LEVEL_DEBUG)) {
            return;
        }

        try {
            // With QA mode on, messages still print even when logLevel is NONE.
            if (logLevel == AdBrixRm.AdBrixLogLevel.NONE && qaMode != LEVEL_DEBUG) {
                return;
            }

            // Each case runs the same test: skip when logLevel's int is below the message level
            // and QA mode is off. A level outside 1 to 5 matches no case and prints nothing.
            switch (level) {
                case LEVEL_VERBOSE:
                    if (logLevel.getIntValue() < level && (qaMode != LEVEL_DEBUG)) {
                        break;
                    }
                    Log.v(tag, msg);
                    break;
                case LEVEL_DEBUG:
                    if (logLevel.getIntValue() < level && (qaMode != LEVEL_DEBUG)) {
                        break;
                    }
                    Log.d(tag, msg);
                    break;
                case LEVEL_INFO:
                    if (logLevel.getIntValue() < level && (qaMode != LEVEL_DEBUG)) {
                        break;
                    }
                    Log.i(tag, msg);
                    break;
                case LEVEL_WARN:
                    if (logLevel.getIntValue() < level && (qaMode != LEVEL_DEBUG)) {
                        break;
                    }
                    Log.w(tag, msg);
                    break;
                case LEVEL_ERROR:
                    if (logLevel.getIntValue() < level && (qaMode != LEVEL_DEBUG)) {
                        break;
                    }
                    Log.e(tag, msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getApplicationInfo throws when the package is not installed, and control then lands in the
     * catch.
     */
    public static int resolveQaMode(Context context) {
        try {

            if (qaState > 0) {
                return qaState;
            }

            // QA mode is on when the debug companion package is installed
            context.getPackageManager()
                    .getApplicationInfo(DEBUG_PACKAGE_NAME, 0);
            qaState = LEVEL_DEBUG;

        }catch(Exception ignore) {
            // The miss is cached as 1 rather than 0, so later calls return early instead of
            // querying the package manager again; a null context also ends up here.
            qaState = 1;
        }
        return qaState;
    }


    /**
     * A missing meta-data bundle or any failure yields false, and Bundle.getBoolean gives false
     * for an absent key, so the result is never null.
     */
    public static Boolean getMetaBoolean(Context context, String name) {
        Boolean value = null;

        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getBoolean(name);
        } catch (PackageManager.NameNotFoundException e) {
            value = false;
        } catch (Exception e) {
            value = false;
        }

        return value;
    }

    /**
     * JSON objects and arrays print indented by four spaces. Values that parse as neither, or that
     * fail to format, print as their own string.
     */
    public static void logPostParams(String tag, Object values) {
        if (isEnabled()) {
            Object obj = parseJsonValue(values);

            if (obj != null) {
                try {
                    if (obj instanceof JSONObject) {
                        printPostBlock(tag, ((JSONObject) obj).toString(4));
                    } else if (obj instanceof JSONArray) {
                        printPostBlock(tag, ((JSONArray) obj).toString(4));
                    } else {
                        printPostBlock(tag, values);
                    }
                }catch (JSONException e) {
                    printPostBlock(tag, values);
                }
            } else {
                printPostBlock(tag, values);
            }
        }
    }

    private static void printDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    private static String repeatDash(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append("-");
        }
        return sb.toString();
    }

    /**
     * Prints a blank line, a header of 50 dashes, the label and 50 more dashes (119 characters),
     * then the value, a closing rule and a blank line, all at debug level.
     */
    private static void printPostBlock(String tag, Object values) {
        printDebug(tag, " ");

        printDebug(tag , repeatDash(50) + " HTTP POST > Param " + repeatDash(50));
        printDebug(tag , values + "");
        // The closing rule is the tag length plus 100 dashes: the 9-character tag "Adbrix_QA"
        // gives 109.
        printDebug(tag , repeatDash(tag.length() + 100));

        printDebug(tag, " ");
    }


    /**
     * Tries the value's string first as a JSON object, then as an array, and returns null when
     * neither parses.
     */
    private static Object parseJsonValue(Object json) {
        Object value = null;

        try {
            value = new JSONObject(json.toString());
        } catch (JSONException e) {
            try {
                // Below API 19 a non-object value stays null and prints raw.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    value = new JSONArray(json.toString());
                }
            } catch (JSONException jsonException) {
                return null;
            }
        }

        return value;
    }
}
