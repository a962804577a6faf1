/* Stand-in for the Firebase Realtime Database compound write (c.d.d.o.w.e_2): nodes to write at
 * relative paths. */
package c.d.d.o.w;

import c.d.d.o.y.n;

import java.util.Map;
import java.util.TreeMap;

public class e_2 {

    public final Map<l, n> writes;

    public e_2(Map<l, n> writes) {
        this.writes = writes;
    }

    public static e_2 q(Map<l, n> writes) {
        return new e_2(new TreeMap<>(writes));
    }

    /** The tree root after writing every node under base. */
    public n a(n root, l base) {
        for (Map.Entry<l, n> write : writes.entrySet()) {
            root = root.with(base.g(write.getKey()), write.getValue());
        }
        return root;
    }
}
