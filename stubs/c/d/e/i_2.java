/* Stand-in for Gson's Gson object (c.d.e.i_2): handed to the converter factory, which never
 * converts a body here (responses are dropped), so it holds nothing. */
package c.d.e;

public class i_2 {
}
