/* Stand-in for the Firebase Realtime Database child event registration (c.d.d.o.w.d_2): tells a
 * child listener of children added, changed and removed under its path. */
package c.d.d.o.w;

import c.d.d.o.b_2;
import c.d.d.o.c_2;
import c.d.d.o.y.n;

import java.util.Map;

public class d_2 extends Registration {

    public final b_2 childListener;

    public d_2(Store store, b_2 listener, l spec) {
        super(store, listener, spec);
        this.childListener = listener;
    }

    @Override
    void start(n current) {
        changed(n.EMPTY, current);
    }

    @Override
    void changed(n before, n after) {
        for (Map.Entry<String, n> child : before.children().entrySet()) {
            if (after.child(child.getKey()).isEmpty()) {
                final c_2 removed = snapshot(path.child(child.getKey()), child.getValue());
                post(new Runnable() {
                    @Override
                    public void run() {
                        childListener.e(removed);
                    }
                });
            }
        }
        String previousKey = null;
        for (Map.Entry<String, n> child : after.children().entrySet()) {
            n was = before.child(child.getKey());
            final c_2 snapshot = snapshot(path.child(child.getKey()), child.getValue());
            final String previous = previousKey;
            if (was.isEmpty()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        childListener.d(snapshot, previous);
                    }
                });
            } else if (!was.equals(child.getValue())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        childListener.b(snapshot, previous);
                    }
                });
            }
            previousKey = child.getKey();
        }
    }
}
