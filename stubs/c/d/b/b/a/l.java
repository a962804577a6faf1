/* Stand-in for the Play services ads load error (c.d.b.b.a.l): why an ad did not load. */
package c.d.b.b.a;

public class l extends a_2 {
    public l(String message) {
        super(message);
    }
}
