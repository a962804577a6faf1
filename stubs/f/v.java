/* Stand-in for OkHttp's URL (f.v) and its builder (f.v.a_2): hands on to okhttp3.HttpUrl. */
package f;

import java.util.List;

import okhttp3.HttpUrl;

public class v {

    /** The parsed okhttp URL. */
    public final HttpUrl a;
    /** The path segments; the last one is "" when the URL ends in '/'. */
    public final List<String> f_3;

    public v(HttpUrl url) {
        a = url;
        f_3 = url.pathSegments();
    }

    @Override
    public String toString() {
        return a.toString();
    }

    public static class a_2 {
        public HttpUrl url;

        /** Parses input (the one caller passes a null base); throws on a malformed URL. */
        public void c(v base, String input) {
            url = HttpUrl.get(input);
        }

        public v a() {
            return new v(url);
        }
    }
}
