/* Stand-in for the Firebase Realtime Database child event registration (c.d.d.o.w.d_2): tells a
 * child listener of children added, changed and removed under its path. */
package c.d.d.o.w;

import c.d.d.o.y.n;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;

import java.util.Map;

public class d_2 extends Registration {

    public final ChildEventListener childListener;

    public d_2(Store store, ChildEventListener listener, l spec) {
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
                final DataSnapshot removed = snapshot(path.child(child.getKey()), child.getValue());
                post(new Runnable() {
                    @Override
                    public void run() {
                        childListener.onChildRemoved(removed);
                    }
                });
            }
        }
        String previousKey = null;
        // Added and changed events are posted interleaved in child order, and onChildMoved is
        // never called here, unlike Firebase, which raises every added event before any changed
        // one.
        for (Map.Entry<String, n> child : after.children().entrySet()) {
            n was = before.child(child.getKey());
            final DataSnapshot snapshot = snapshot(path.child(child.getKey()), child.getValue());
            final String previous = previousKey;
            if (was.isEmpty()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        childListener.onChildAdded(snapshot, previous);
                    }
                });
            } else if (!was.equals(child.getValue())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        childListener.onChildChanged(snapshot, previous);
                    }
                });
            }
            previousKey = child.getKey();
        }
    }
}
