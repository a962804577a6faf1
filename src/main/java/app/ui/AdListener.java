package app.ui;

import android.content.Context;

import app.callback.ObjectCallback;

public class AdListener extends c.d.b.b.a.k {

    public final AdLoadCallback callback;

    public AdListener(AdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a() {
        Context context = callback.context;
        // The event text embeds the user id, so a signed-out user shows as "null".
        c.d.b.c.a_2.I("Ad Click", UserSession.getUserId() + " clicked an Ad");
    }

    @Override
    public void b() {
        // b and c both report null, so the callback cannot tell them apart; a missing callback is
        // skipped.
        ObjectCallback l = callback.adCallback;
        if (l != null)
            l.onResult(null);
    }

    @Override
    public void c(c.d.b.b.a.a_2 adError) {
        ObjectCallback l = callback.adCallback;
        if (l != null)
            l.onResult(null);
    }

    @Override
    public void d() {
        Context context = callback.context;
        c.d.b.c.a_2.I("Ad View", UserSession.getUserId() + " viewed an Ad");
    }

}
