/* Stand-in for the Firebase Realtime Database value event registration (c.d.d.o.w.v0): tells a
 * value listener the content at its path at once and after every change. */
package c.d.d.o.w;

import c.d.d.o.y.n;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;

public class v0 extends Registration {

    public final ValueEventListener valueListener;

    public v0(Store store, ValueEventListener listener, l spec) {
        super(store, listener, spec);
        this.valueListener = listener;
    }

    @Override
    void start(n current) {
        final DataSnapshot snapshot = snapshot(path, current);
        post(new Runnable() {
            @Override
            public void run() {
                valueListener.onDataChange(snapshot);
            }
        });
    }

    @Override
    void changed(n before, n after) {
        start(after);
    }
}
