// Stand-in for the Kuaishou ad SDK's ad shown inside a reward video; the ad network itself is not
// part of this project. This stand-in shows no inner ads.
package com.kwad.sdk.api;

public interface KsInnerAd {
    int getType();

    interface KsInnerAdInteractionListener {
        void onAdClicked(KsInnerAd ksInnerAd);

        void onAdShow(KsInnerAd ksInnerAd);
    }
}
