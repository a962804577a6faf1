/* Stand-in for the Play services Task: a result that completes once and tells its
 * completion listeners on the main looper. The stand-ins' tasks always succeed. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {

    public boolean complete;
    public T result;
    public final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    /** Whether the task completed successfully. */
    public synchronized boolean isSuccessful() {
        return complete;
    }

    /** The result, null until complete. */
    public synchronized T getResult() {
        return result;
    }

    /** Tells the listener once the task completes (posted at once if it already has). */
    public synchronized Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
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
        for (OnCompleteListener<T> listener : listeners) {
            post(listener);
        }
        listeners.clear();
    }

    public void post(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }
}
