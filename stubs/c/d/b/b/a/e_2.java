/* Stand-in for the Play services ads request (c.d.b.b.a.e_2), made from its builder e_2.a_2; the app sets nothing on it. */
package c.d.b.b.a;

public class e_2 {
    public e_2(a_2 builder) {
    }

    /** The request builder. */
    public static class a_2 {
    }
}
