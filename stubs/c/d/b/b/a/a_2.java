/* Stand-in for the Play services ads error (c.d.b.b.a.a_2): that something went wrong. AdListener
 * and AdLoadCallback ignore the error, so it carries no message. */
package c.d.b.b.a;

public class a_2 {
}
