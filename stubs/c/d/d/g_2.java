/* Stand-in for the Firebase app (c.d.d.g_2): the one app of the process. */
package c.d.d;

public class g_2 {

    public static final g_2 INSTANCE = new g_2();

    /** The default app. */
    public static g_2 c() {
        return INSTANCE;
    }
}
