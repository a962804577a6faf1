/* Stand-in for the Play services Task (c.d.b.b.l.g_2): a result that completes once and tells its
 * completion listeners on the main looper. The stand-ins' tasks always succeed. */
package c.d.b.b.l;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class g_2<T> {

    public boolean complete;
    public T result;
    public final List<c_2<T>> listeners = new ArrayList<>();

    /** Whether the task completed successfully. */
    public synchronized boolean q() {
        return complete;
    }

    /** The result, null until complete. */
    public synchronized T m() {
        return result;
    }

    /** Tells the listener once the task completes (posted at once if it already has). */
    public synchronized g_2<T> c(c_2<T> listener) {
        if (complete) {
            post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /** Completes the task successfully with the result. */
    public synchronized void setResult(T value) {
        result = value;
        complete = true;
        for (c_2<T> listener : listeners) {
            post(listener);
        }
        listeners.clear();
    }

    public void post(final c_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(g_2.this);
            }
        });
    }
}
