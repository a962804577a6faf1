/* Stand-in for OkHttp's internal utilities (f.l0.e_2): checks a timeout and converts it to milliseconds. */
package f.l0;

import java.util.concurrent.TimeUnit;

public class e_2 {

    /** Returns duration in milliseconds; throws when it is negative, over Integer.MAX_VALUE or rounds to 0. */
    public static int b(String name, long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(name + " too large.");
        }
        if (millis == 0 && duration > 0) {
            throw new IllegalArgumentException(name + " too small.");
        }
        return (int) millis;
    }
}
