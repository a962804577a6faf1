/* Stand-in for the Firebase Realtime Database value event registration (c.d.d.o.w.v0): tells a
 * value listener the content at its path at once and after every change. */
package c.d.d.o.w;

import c.d.d.o.c_2;
import c.d.d.o.s;
import c.d.d.o.y.n;

public class v0 extends Registration {

    public final s valueListener;

    public v0(Store store, s listener, l spec) {
        super(store, listener, spec);
        this.valueListener = listener;
    }

    @Override
    void start(n current) {
        final c_2 snapshot = snapshot(path, current);
        post(new Runnable() {
            @Override
            public void run() {
                valueListener.b(snapshot);
            }
        });
    }

    @Override
    void changed(n before, n after) {
        start(after);
    }
}
