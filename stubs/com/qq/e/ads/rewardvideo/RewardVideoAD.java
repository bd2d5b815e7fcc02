// Stand-in for the GDT ad SDK's reward video; the ad network itself is not part of this project.
// loadAD answers at once (onADLoad, or onError while noFill is set); showAD plays the listener
// through as a viewer who watches to the end.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {

    // When set, every load answers through the listener's onError instead of filling.
    public static boolean noFill = false;

    private final String posId;
    private final RewardVideoADListener listener;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }

    public void loadAD() {
        if (noFill) {
            listener.onError(new AdError(5004, "no fill for " + posId));
            return;
        }
        loaded = true;
        extraInfo.put("request_id", UUID.randomUUID().toString());
        listener.onADLoad();
        listener.onVideoCached();
    }

    public boolean isValid() {
        return loaded;
    }

    public void showAD() {
        loaded = false;
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward(extraInfo);
        listener.onADClose();
    }

    // 0: a reward video
    public int getRewardAdType() {
        return 0;
    }

    // This stand-in has no bidding: it reports no price level and a price of 0.
    public String getECPMLevel() {
        return "";
    }

    public int getECPM() {
        return 0;
    }

    public int getVideoDuration() {
        return 0;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }
}
