// Stand-in for the Pangle ad SDK's entry point; the ad network itself is not part of this project.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    // When set, every load answers through the listener's onError instead of filling.
    public static boolean noFill = false;
    // When set, a load answers onRewardVideoAdLoad with no ad (null).
    public static boolean nullAd = false;

    private static final AdManager adManager = new AdManager();

    public static AdManager getAdManager() {
        return adManager;
    }

    public static class AdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }
}
