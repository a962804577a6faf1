/*
 * Stand-in for the Play services ads full-screen content callback (c.d.b.b.a.k): what happens to
 * a shown ad. Each method does nothing unless overridden.
 */
package c.d.b.b.a;

public class k {
    /** The ad was clicked. */
    public void a() {
    }

    /** The ad was dismissed. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(a_2 error) {
    }

    /** The ad was shown. */
    public void d() {
    }
}
