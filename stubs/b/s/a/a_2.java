/*
 * Stand-in for androidx's LocalBroadcastManager (b.s.a.a_2): broadcasts inside the application.
 * Receivers are registered by filling b (receiver -> records) and c_4 (action -> records) under
 * the lock of b, as StrangerCallFragment does. b(Intent) delivers on the main looper.
 */
package b.s.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class a_2 {
    public static a_2 instance;

    public final HashMap<BroadcastReceiver, ArrayList<c_2>> b = new HashMap<>();
    public final HashMap<String, ArrayList<c_2>> c_4 = new HashMap<>();
    public final Context appContext;

    public a_2(Context appContext) {
        this.appContext = appContext;
    }

    /** The manager of the context's application (a new application gets a new one). */
    public static synchronized a_2 a(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new a_2(appContext);
        }
        return instance;
    }

    /**
     * Sends the intent to every record registered for its action. Delivery is posted to the main
     * looper; a record that went dead (d) before then is skipped.
     */
    public void b(final Intent intent) {
        final ArrayList<c_2> matched = new ArrayList<>();
        synchronized (b) {
            ArrayList<c_2> records = c_4.get(intent.getAction());
            if (records != null) {
                matched.addAll(records);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (c_2 record : matched) {
                    if (!record.d) {
                        record.b.onReceive(appContext, intent);
                    }
                }
            }
        });
    }

    /** A registration: the filter a, the receiver b, and d once it is unregistered. */
    public static class c_2 {
        public final IntentFilter a;
        public final BroadcastReceiver b;
        public boolean d;

        public c_2(IntentFilter a, BroadcastReceiver b) {
            this.a = a;
            this.b = b;
        }
    }
}
