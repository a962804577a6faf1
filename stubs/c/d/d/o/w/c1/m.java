/* Stand-in for the Firebase Realtime Database utilities (c.d.d.o.w.c1.m): assertions and write
 * completions. */
package c.d.d.o.w.c1;

import c.d.b.b.l.c_2;

public class m {

    /** Throws when the condition is false. */
    public static void b(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException("Assertion failed: " + message);
        }
    }

    /** A completion for a write; both callers pass a null listener, so none is told. */
    public static f_2 g(c_2<Void> listener) {
        return new f_2();
    }
}
