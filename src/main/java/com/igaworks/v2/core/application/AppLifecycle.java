/*
 * Holds one shared open type: NORMAL until onDeeplinkOpened sets DEEPLINK. Nothing here sets it
 * back, so tests reset the field.
 */
package com.igaworks.v2.core.application;

import com.igaworks.v2.core.c.util.Constants;

/**
 * Records how the app was opened.
 */
public class AppLifecycle {
    private static final AppLifecycle instance = new AppLifecycle();

    public Constants.OpenType openType = Constants.OpenType.NORMAL;

    public static AppLifecycle getInstance() {
        return instance;
    }

    public void onDeeplinkOpened() {
        openType = Constants.OpenType.DEEPLINK;
    }
}
