/* Stand-in for the Firebase Realtime Database snapshot (c.d.d.o.c_2): the content of one path at one
 * moment, with its reference. */
package c.d.d.o;

import c.d.d.o.w.l;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class c_2 {

    /** Holds the snapshot's node in field n. */
    public static class NodeHolder {
        public final c.d.d.o.y.n n;

        NodeHolder(c.d.d.o.y.n n) {
            this.n = n;
        }
    }

    public final NodeHolder a;
    public final g_2 b;

    public c_2(g_2 b, c.d.d.o.y.n node) {
        this.a = new NodeHolder(node);
        this.b = b;
    }

    /** Snapshot of a child path (empty when absent). */
    public c_2 a(String path) {
        return new c_2(b.g(path), a.n.get(new l(path)));
    }

    /** The children in key order. */
    public Iterable<c_2> b() {
        List<c_2> children = new ArrayList<>();
        for (Map.Entry<String, c.d.d.o.y.n> child : a.n.children().entrySet()) {
            children.add(new c_2(b.g(child.getKey()), child.getValue()));
        }
        return children;
    }

    /** Number of children. */
    public long c() {
        return a.n.children().size();
    }

    /** The key, null at the root. */
    public String d() {
        return b.h();
    }

    /** The value as plain Java (Long, Double, Boolean, String, Map), null when absent. */
    public Object e() {
        return a.n.getValue();
    }

    /** Whether a child path has content. */
    public boolean f(String path) {
        return !a.n.get(new l(path)).isEmpty();
    }
}
