/* Stand-in for OkHttp's client (f.z) and its builder (f.z.b_2): hands on to okhttp3.OkHttpClient. */
package f;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class z {

    /** The okhttp client that sends the calls. */
    public final OkHttpClient a;

    public z(b_2 builder) {
        a = new OkHttpClient.Builder()
                .readTimeout(builder.u, TimeUnit.MILLISECONDS)
                .connectTimeout(builder.v, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.w, TimeUnit.MILLISECONDS)
                .build();
    }

    /** Timeouts in milliseconds, starting at okhttp's defaults. */
    public static class b_2 {
        /** Read timeout. */
        public int u = 10_000;
        /** Connect timeout. */
        public int v = 10_000;
        /** Write timeout. */
        public int w = 10_000;
    }
}
