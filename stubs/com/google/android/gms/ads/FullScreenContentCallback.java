/*
 * Stand-in for the Play services ads full-screen content callback (FullScreenContentCallback):
 * what happens to a shown ad. Each method does nothing unless overridden.
 */
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
