// Stand-in for the Pangle ad SDK's reward video; the ad network itself is not part of this project.
// Showing it plays the listener through, on the main thread's next turn, as a viewer who watches
// to the end; until then the shown ad's price is not known.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    // This stand-in has no bidding, so every price it reports is "0".
    public static class EcpmInfo {
        public String getEcpm() {
            return "0";
        }
    }

    public class MediationManager {
        public EcpmInfo getShowEcpm() {
            return shown ? new EcpmInfo() : null;
        }

        public EcpmInfo getBestEcpm() {
            return new EcpmInfo();
        }
    }

    private RewardAdInteractionListener listener;
    private boolean shown = false;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationManager getMediationManager() {
        return new MediationManager();
    }

    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            shown = true;
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
            listener.onAdClose();
        });
    }
}
