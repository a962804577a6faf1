package app.ui;

import android.app.Activity;
import android.content.Context;

import app.callback.ObjectCallback;

public class AdLoadCallback extends c.d.b.b.a.z.b_2 {

    public final Activity activity;
    public final ObjectCallback adCallback;
    public final Context context;

    public AdLoadCallback(Activity activity, ObjectCallback adCallback, Context context) {
        this.activity = activity;
        this.adCallback = adCallback;
        this.context = context;
    }

    /**
     * Load errors are dropped here; adCallback is not told.
     */
    @Override
    public void a(c.d.b.b.a.l loadAdError) {
    }

    @Override
    public void b(Object ad) {
        // The cast assumes the loaded object is an a_2; any other type throws ClassCastException.
        c.d.b.b.a.z.a_2 loadedAd = (c.d.b.b.a.z.a_2) ad;
        loadedAd.d(activity);
        // The listener reads this object's context and adCallback.
        loadedAd.b(new AdListener(this));
    }

}
