/* Stand-in for Retrofit's default call-adapter factory (i.i_2): made with the callback executor,
 * which the client (i.b0) is given and uses itself. */
package i;

import java.util.concurrent.Executor;

public class i_2 extends e_2.a_2 {

    public i_2(Executor callbackExecutor) {
    }
}
