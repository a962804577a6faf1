/* Stand-in for the Firebase Realtime Database child key (c.d.d.o.y.b_2): field n is its text. */
package c.d.d.o.y;

public class b_2 {

    public final String n;

    public b_2(String n) {
        this.n = n;
    }

    public static b_2 d(String key) {
        return new b_2(key);
    }
}
