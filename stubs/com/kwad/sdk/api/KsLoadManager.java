// Stand-in for the Kuaishou ad SDK's loader; the ad network itself is not part of this project.
// A load answers at once: one filled ad, or onError while KsAdSDK.noFill is set.
package com.kwad.sdk.api;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {

    public interface RewardVideoAdListener {
        void onError(int errorCode, String errorMsg);

        void onRewardVideoResult(@Nullable List<KsRewardVideoAd> adList);

        void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (KsAdSDK.noFill) {
            listener.onError(40003, "no fill for scene " + scene.posId);
            return;
        }
        List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
        listener.onRewardVideoAdLoad(ads);
        listener.onRewardVideoResult(ads);
    }
}
