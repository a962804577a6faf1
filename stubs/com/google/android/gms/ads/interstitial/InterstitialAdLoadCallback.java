/* Stand-in for the Play services interstitial load callback (InterstitialAdLoadCallback). */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** ad is the InterstitialAd that loaded. */
    public void onAdLoaded(Object ad) {
    }
}
