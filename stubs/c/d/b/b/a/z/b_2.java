/* Stand-in for the Play services interstitial load callback (c.d.b.b.a.z.b_2). */
package c.d.b.b.a.z;

public abstract class b_2 {
    /** The ad failed to load. */
    public void a(c.d.b.b.a.l error) {
    }

    /** The ad (an a_2) loaded. */
    public void b(Object ad) {
    }
}
