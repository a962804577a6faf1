/*
 * Stand-in for the Play services interstitial ad (InterstitialAd), with no network: any
 * non-empty ad unit id loads. Showing it opens a full-window android.app.Dialog over the activity
 * with an "Ad" label (tapping it is a click) and a "Close" button (closing dismisses the ad). Load
 * results and the shown/failed notifications are posted to the main looper; the content callback
 * set with setFullScreenContentCallback hears them.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    public FullScreenContentCallback callback;

    /** Loads an interstitial for the ad unit and tells the load callback. */
    public static void load(android.content.Context context, final String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.onAdFailedToLoad(new LoadAdError());
                } else {
                    loadCallback.onAdLoaded(new InterstitialAd());
                }
            }
        });
    }

    /** Sets the content callback. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad over the activity. */
    public void show(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError());
                    }
                }
            });
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextSize(48);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
        dialog.show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
            }
        });
    }
}
