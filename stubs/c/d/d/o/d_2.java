/* Stand-in for the Firebase Realtime Database error (c.d.d.o.d_2): the type of a listener's
 * cancellation; the in-memory store never cancels a listener, so none is made. */
package c.d.d.o;

public class d_2 {
}
