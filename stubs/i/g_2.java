/* Stand-in for Retrofit's CompletableFuture call-adapter factory (i.g_2): a marker the client keeps. */
package i;

public class g_2 extends e_2.a_2 {

    /** The shared instance. */
    public static final g_2 a = new g_2();
}
