/* Stand-in for the Firebase Realtime Database reference (c.d.d.o.g_2): reads and writes one path of
 * the store. */
package c.d.d.o;

import c.d.d.o.w.Store;
import c.d.d.o.w.l;

public class g_2 extends p {

    public g_2(Store a, l b) {
        super(a, b);
    }

    /** Reference to a child path, which may contain '/'. */
    public g_2 g(String path) {
        return new g_2(a, b.g(new l(path)));
    }

    /** The last key of the path, null at the root. */
    public String h() {
        return b.last();
    }

    /** Writes to make when this client disconnects. */
    public n i() {
        return new n(a, b);
    }

    /** Removes the value. */
    public void j() {
        k(null);
    }

    /** Sets the value: enums by name, maps as children, q.a as the store's time, null removes. */
    public void k(Object value) {
        a.set(b, new c.d.d.o.y.n(value, a.b.a()));
    }
}
