/* Stand-in for Gson's Gson object (c.d.e.i_2): wraps a com.google.gson.Gson, which is final. */
package c.d.e;

import com.google.gson.Gson;

public class i_2 {

    /** The wrapped Gson instance. */
    public final Gson a = new Gson();
}
