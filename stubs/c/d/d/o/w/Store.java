/* Stand-in for the Firebase Realtime Database repository behind every reference: an in-memory tree
 * shared by the whole process that tells its registrations of every change on the main looper. */
package c.d.d.o.w;

import c.d.d.o.y.n;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Store {

    /** The store's clock. */
    public interface Clock {
        /** Now in ms. */
        long a();
    }

    public final Clock b = new Clock() {
        @Override
        public long a() {
            return System.currentTimeMillis();
        }
    };

    public n root;
    public final List<Registration> registrations = new ArrayList<>();

    public Store(n root) {
        this.root = root;
    }

    /** Runs a write task. */
    public void q(Runnable task) {
        task.run();
    }

    public synchronized void set(l path, n node) {
        n before = root;
        root = root.with(path, node);
        changed(before);
    }

    /** Applies a multi-path update under base. */
    public synchronized void update(l base, e_2 merge) {
        n before = root;
        root = merge.a(root, base);
        changed(before);
    }

    /** A write for when this client disconnects; a run never disconnects, so it is not kept. */
    public void setOnDisconnect(l path, n node) {
    }

    /** Adds a registration and tells it the current content; a once registration ends after its first event. */
    public synchronized void add(Registration registration, boolean once) {
        registration.once = once;
        registrations.add(registration);
        registration.start(root.get(registration.path));
    }

    /** Removes the registrations of the same listener at the same path; their pending events are dropped. */
    public synchronized void remove(Registration registration) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration each = it.next();
            if (each.same(registration)) {
                each.active = false;
                it.remove();
            }
        }
    }

    public void changed(n before) {
        for (Registration registration : registrations) {
            n was = before.get(registration.path);
            n now = root.get(registration.path);
            if (!was.equals(now)) {
                registration.changed(was, now);
            }
        }
    }
}
