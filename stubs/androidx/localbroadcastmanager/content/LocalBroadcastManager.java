/*
 * Stand-in for androidx's LocalBroadcastManager: broadcasts inside the application. Receivers
 * are registered by filling mReceivers (receiver -> records) and mActions (action -> records)
 * under the lock of mReceivers, as StrangerCallFragment does. sendBroadcast delivers on the main
 * looper.
 */
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalBroadcastManager {
    public static LocalBroadcastManager instance;

    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> mReceivers = new HashMap<>();
    public final HashMap<String, ArrayList<ReceiverRecord>> mActions = new HashMap<>();
    public final Context appContext;

    public LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    /** The manager of the context's application (a new application gets a new one). */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new LocalBroadcastManager(appContext);
        }
        return instance;
    }

    /**
     * Sends the intent to every record registered for its action. Delivery is posted to the main
     * looper; a record that went dead before then is skipped.
     */
    public void sendBroadcast(final Intent intent) {
        final ArrayList<ReceiverRecord> matched = new ArrayList<>();
        synchronized (mReceivers) {
            ArrayList<ReceiverRecord> records = mActions.get(intent.getAction());
            if (records != null) {
                matched.addAll(records);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ReceiverRecord record : matched) {
                    if (!record.dead) {
                        record.receiver.onReceive(appContext, intent);
                    }
                }
            }
        });
    }

    /** A registration: its filter and receiver, and dead once it is unregistered. */
    public static class ReceiverRecord {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;
        public boolean dead;

        public ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }
}
