/* Stand-in for Retrofit's Gson converter factory (i.g0.a.a_2): keeps the Gson it was given. */
package i.g0.a;

import c.d.e.i_2;

public class a_2 {

    /** The Gson the factory was made with. */
    public final i_2 a;

    public a_2(i_2 gson) {
        a = gson;
    }
}
