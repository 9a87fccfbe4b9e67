// Stand-in for the Adivery ad SDK (an ad service, not rebuilt): hears of a placement's ad closing.
package com.adivery.sdk;

public class AdiveryListener {
    public void onRewardedAdClosed(String placementId, boolean completed) {
    }

    public void onInterstitialAdClosed(String placementId) {
    }
}
