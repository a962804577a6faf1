/* Stand-in for OkHttp's internal utilities (f.l0.e_2): converts a timeout to milliseconds; the
 * okhttp3.OkHttpClient.Builder that f.z hands it to checks it. */
package f.l0;

import java.util.concurrent.TimeUnit;

public class e_2 {

    /** Returns duration in milliseconds. */
    public static int b(String name, long duration, TimeUnit unit) {
        return (int) unit.toMillis(duration);
    }
}
