/* Stand-in for Retrofit's default call-adapter factory (i.i_2): keeps the callback executor. */
package i;

import java.util.concurrent.Executor;

public class i_2 extends e_2.a_2 {

    /** The executor callbacks run on, or null. */
    public final Executor a;

    public i_2(Executor callbackExecutor) {
        a = callbackExecutor;
    }
}
