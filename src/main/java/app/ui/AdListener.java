/*
 * Reacts to events of a shown interstitial ad. Clicks and views pass a label and a message built
 * from the current user id to a helper. Dismissal and a failure to show report back through the
 * adCallback of the AdLoadCallback that created this listener, which also supplies the context.
 */
package app.ui;

import android.content.Context;

import app.callback.ObjectCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdListener extends FullScreenContentCallback {

    public final AdLoadCallback callback;

    public AdListener(AdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdClicked() {
        Context context = callback.context;
        // The message is built from UserSession.getUserId(), which may give a cached id or null;
        // with null the text becomes "null clicked an Ad".
        c.d.b.c.a_2.I("Ad Click", UserSession.getUserId() + " clicked an Ad");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Dismissal and a failure to show both report null, so the callback cannot tell them apart;
        // a missing callback is skipped.
        ObjectCallback l = callback.adCallback;
        if (l != null)
            l.onResult(null);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        ObjectCallback l = callback.adCallback;
        if (l != null)
            l.onResult(null);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Context context = callback.context;
        c.d.b.c.a_2.I("Ad View", UserSession.getUserId() + " viewed an Ad");
    }

}
