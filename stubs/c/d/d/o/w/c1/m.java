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

    /** A completion for a write; the listener (may be null) is told when its task completes. */
    public static f_2 g(c_2<Void> listener) {
        f_2 completion = new f_2();
        if (listener != null) {
            completion.a.c(listener);
        }
        return completion;
    }
}
