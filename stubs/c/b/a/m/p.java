/*
 * Stand-in for Glide's request manager retriever (c.b.a.m.p): one request manager per fragment
 * and one per application. Nothing loads images; a request manager only records what it is for.
 */
package c.b.a.m;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import b.n.b.b0;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class p {
    public final FrameWaiter s = new FrameWaiter();
    private final Map<Object, RequestManager> managers = new WeakHashMap<>();

    /** The application's request manager. */
    public synchronized RequestManager b(Context context) {
        Context appContext = context.getApplicationContext();
        RequestManager manager = managers.get(appContext);
        if (manager == null) {
            manager = new RequestManager(appContext, true);
            managers.put(appContext, manager);
        }
        return manager;
    }

    /** The request manager bound to the fragment, started when the fragment is visible. */
    public synchronized RequestManager g(Context context, b0 childManager, Fragment fragment, boolean isParentVisible) {
        RequestManager manager = managers.get(fragment);
        if (manager == null) {
            manager = new RequestManager(context, isParentVisible);
            managers.put(fragment, manager);
        }
        return manager;
    }

    public static class RequestManager {
        public final Context context;
        public final boolean started;

        RequestManager(Context context, boolean started) {
            this.context = context;
            this.started = started;
        }
    }

    /** Records the activities whose first frame images wait for. */
    public static class FrameWaiter {
        public final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

        public synchronized void a(Activity activity) {
            activities.add(activity);
        }
    }
}
