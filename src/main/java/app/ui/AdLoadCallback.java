/*
 * Receives the outcome of loading an interstitial ad. On success it shows the ad on the stored
 * activity and attaches an AdListener built from this object, so that listener can reach
 * adCallback and context. A failed load does nothing here.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import app.callback.ObjectCallback;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdLoadCallback extends InterstitialAdLoadCallback {

    public final Activity activity;
    public final ObjectCallback adCallback;
    public final Context context;

    public AdLoadCallback(Activity activity, ObjectCallback adCallback, Context context) {
        this.activity = activity;
        this.adCallback = adCallback;
        this.context = context;
    }

    /**
     * adCallback is not called on a load failure, so a caller waiting on it gets no result for
     * this case.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    @Override
    public void onAdLoaded(Object ad) {
        // The cast assumes the loaded object is an InterstitialAd; any other type throws
        // ClassCastException.
        InterstitialAd loadedAd = (InterstitialAd) ad;
        loadedAd.show(activity);
        // Passing this object gives the listener access to adCallback, which it calls when the ad
        // closes or cannot be shown.
        loadedAd.setFullScreenContentCallback(new AdListener(this));
    }

}
