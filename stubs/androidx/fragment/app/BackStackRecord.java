/*
 * Stand-in for androidx's BackStackRecord, the transaction of a manager. Like a real commit,
 * commit() is asynchronous: the changes run on the main looper.
 */
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

public class BackStackRecord extends FragmentTransaction {
    public final FragmentManager manager;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    @Override
    public void commit() {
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
