/* Stand-in for the Firebase Realtime Database utilities (c.d.d.o.w.c1.m): assertions and write
 * completions. */
package c.d.d.o.w.c1;

import com.google.android.gms.tasks.OnCompleteListener;

public class m {

    /** Throws when the condition is false. */
    public static void b(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException("Assertion failed: " + message);
        }
    }

    /** A completion for a write; both callers pass a null listener, so none is told. */
    public static f_2 g(OnCompleteListener<Void> listener) {
        return new f_2();
    }
}
