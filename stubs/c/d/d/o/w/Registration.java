/* Stand-in for the Firebase Realtime Database event registration: the common base of value (w.v0)
 * and child (w.d_2) registrations; events are posted to the main looper. */
package c.d.d.o.w;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import c.d.d.o.y.n;

public abstract class Registration {

    final Store store;
    final Object listener;
    final l path;
    volatile boolean active = true;
    boolean once;

    Registration(Store store, Object listener, l path) {
        this.store = store;
        this.listener = listener;
        this.path = path;
    }

    /** Events for the content at the path when the registration is added. */
    abstract void start(n current);

    /** Events for a change of the content at the path. */
    abstract void changed(n before, n after);

    void post(final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!active) {
                    return;
                }
                if (once) {
                    store.remove(Registration.this);
                }
                event.run();
            }
        });
    }

    boolean same(Registration other) {
        return listener == other.listener && path.equals(other.path);
    }

    DataSnapshot snapshot(l at, n node) {
        return new DataSnapshot(new DatabaseReference(store, at), node);
    }
}
