/* Stand-in for the Play services ads load error (c.d.b.b.a.l): that an ad did not load. */
package c.d.b.b.a;

public class l extends a_2 {
}
