/* Stand-in for the Firebase Realtime Database value listener (c.d.d.o.s). */
package c.d.d.o;

public interface s {

    /** The content at the listener's path. */
    void b(c_2 snapshot);

    /** The listener was cancelled. */
    void a(d_2 error);
}
