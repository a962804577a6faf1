/* Stand-in for Retrofit's Gson converter factory (i.g0.a.a_2): made with a Gson; no body is
 * converted here, since the project drops every response. */
package i.g0.a;

import com.google.gson.Gson;

public class a_2 {

    public a_2(Gson gson) {
    }
}
