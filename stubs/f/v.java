/* Stand-in for OkHttp's URL (f.v) and its builder (f.v.a_2): hands on to okhttp3.HttpUrl. */
package f;

import java.util.List;

import okhttp3.HttpUrl;

public class v {

    /** The parsed okhttp URL. */
    public final HttpUrl a;
    /** The path segments; the last one is "" when the URL ends in '/'. */
    public final List<String> f_3;

    private v(HttpUrl url) {
        a = url;
        f_3 = url.pathSegments();
    }

    @Override
    public String toString() {
        return a.toString();
    }

    public static class a_2 {
        private HttpUrl url;

        /** Parses input, resolved against base when base is not null; throws on a malformed URL. */
        public void c(v base, String input) {
            url = base == null ? HttpUrl.get(input) : base.a.resolve(input);
            if (url == null) {
                throw new IllegalArgumentException("Invalid URL: " + input);
            }
        }

        public v a() {
            return new v(url);
        }
    }
}
