// Stand-in for the Kuaishou ad SDK's entry point; the ad network itself is not part of this project.
package com.kwad.sdk.api;

public class KsAdSDK {

    // When set, every load answers through the listener's onError instead of filling.
    public static boolean noFill = false;

    private static final KsLoadManager loadManager = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
