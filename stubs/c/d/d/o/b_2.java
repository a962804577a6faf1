/* Stand-in for the Firebase Realtime Database child listener (c.d.d.o.b_2). */
package c.d.d.o;

public interface b_2 {

    /** The listener was cancelled. */
    void a(d_2 error);

    /** A child's content changed; previousKey is the key of the child before it. */
    void b(c_2 snapshot, String previousKey);

    /** A child moved. */
    void c(c_2 snapshot, String previousKey);

    /** A child was added (or existed when the listener was added). */
    void d(c_2 snapshot, String previousKey);

    /** A child was removed. */
    void e(c_2 snapshot);
}
