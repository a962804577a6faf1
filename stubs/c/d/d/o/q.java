/* Stand-in for the Firebase Realtime Database server values (c.d.d.o.q): the server-timestamp
 * placeholder, stored as the store's time in ms. */
package c.d.d.o;

public class q {

    public static final Object a = new Object();
}
