/* Stand-in for the Firebase Realtime Database on-disconnect handle (c.d.d.o.n): writes the store
 * keeps for when this client disconnects. */
package c.d.d.o;

import c.d.d.o.w.Store;
import c.d.d.o.w.l;

public class n {

    public final Store a;
    public final l b;

    public n(Store a, l b) {
        this.a = a;
        this.b = b;
    }

    /** Sets the value on disconnect (null removes). */
    public void a(Object value) {
        a.setOnDisconnect(b, new c.d.d.o.y.n(value, a.b.a()));
    }
}
