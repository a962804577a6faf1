/*
 * Stand-in for androidx's BackStackRecord (b.n.b.a_2), the transaction of a manager. Like a real
 * commit, c() is asynchronous: the changes run on the main looper.
 */
package b.n.b;

import android.os.Handler;
import android.os.Looper;

public class a_2 extends j0 {
    public final b0 manager;

    public a_2(b0 manager) {
        this.manager = manager;
    }

    @Override
    public void c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < fragments.size(); i++) {
                    manager.replace(containerIds.get(i), fragments.get(i));
                }
            }
        });
    }
}
