package com.alvotro.mergeracer.aos;

import android.support.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.savegame.SavesRestoringPortable;

/**
 * Application class; restores saves before the normal startup.
 */
public class MRApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the saves are restored before any of the normal
        // application startup.
        SavesRestoringPortable.DoSmth(this);
        super.onCreate();
        // Nothing more to set up inside the Audience Network ads process.
        if (AudienceNetworkAds.isInAdsProcess(this)) {
            return;
        }
    }
}
