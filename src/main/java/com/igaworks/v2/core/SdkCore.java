/*
 * Keeps the SDK's process-wide state in one instance, created when the class loads. initialize
 * stores the context and both keys and marks the SDK as started, and other code reads them back
 * through getInstance.
 */
package com.igaworks.v2.core;

import android.content.Context;
import android.os.Build;

/**
 * The SDK's core state; initialize is the SDK's start.
 */
public class SdkCore {
    private static final SdkCore instance = new SdkCore();

    public static String appKey;
    public static String secretKey;

    public boolean isInitialized;
    public boolean isCocos;
    public boolean qaMode;
    public boolean jsonLogging;
    public DeviceInfo deviceInfo = new DeviceInfo();

    private Context context;

    public static SdkCore getInstance() {
        return instance;
    }

    public void initialize(Context context, String appKey, String secretKey) {
        // Keeps the application context rather than the one passed in, so an activity passed here
        // is not held on to.
        this.context = context.getApplicationContext();
        SdkCore.appKey = appKey;
        // The keys are static, so each call replaces them for every caller.
        SdkCore.secretKey = secretKey;
        isInitialized = true;
    }

    public Context getContext() {
        return context;
    }

    public static class DeviceInfo {
        public String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        public String getModel() {
            return Build.MODEL;
        }
    }
}
