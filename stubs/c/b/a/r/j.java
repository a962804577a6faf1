/* Stand-in for Glide's Util (c.b.a.r.j). */
package c.b.a.r;

import android.os.Looper;

public class j {
    /** Whether the caller is not on the main thread. */
    public static boolean g() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
