// Stand-in for the Pangle ad SDK's loader; the ad network itself is not part of this project.
// A load answers at once: a filled ad, onError while TTAdSdk.noFill is set, or a null ad while
// TTAdSdk.nullAd is set.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (TTAdSdk.noFill) {
            listener.onError(20001, "no fill for " + adSlot.codeId);
            return;
        }
        listener.onRewardVideoAdLoad(TTAdSdk.nullAd ? null : new TTRewardVideoAd());
    }
}
