package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's SDK, which is not rebuilt here: it runs no ads process, so the
 * application's start-up always runs to its end.
 */
public class AudienceNetworkAds {
    /**
     * This stub always gives false, while the Audience Network SDK answers by the process it is
     * called in.
     */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
