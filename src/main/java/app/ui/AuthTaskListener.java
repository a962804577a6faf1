/*
 * Turns a Firebase Task completion into an ObjectCallback result: success passes holder.auth.f,
 * and any other outcome passes null.
 */
package app.ui;

import app.callback.ObjectCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class AuthTaskListener implements OnCompleteListener<Object> {

    public final AuthHolder holder;
    public final ObjectCallback callback;

    public AuthTaskListener(AuthHolder holder, ObjectCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }


    @Override
    public void onComplete(Task<Object> task) {
        // isSuccessful is false for both failed and cancelled tasks, so the callback sees null in
        // either case; callback must be non-null.
        if (task.isSuccessful()) {
            callback.onResult(holder.auth.f);
        } else
            callback.onResult(null);
    }

}
