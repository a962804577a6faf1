package app.call;

import app.callback.ObjectCallback;

import com.drabetec.gestochat.RegisterActivityPRE;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Hands the task's String result to the callback, or null when the task failed.
 */
public class RegisterCompleteListener implements OnCompleteListener<String> {
    public final ObjectCallback callback;

    public RegisterCompleteListener(RegisterActivityPRE activity, ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<String> task) {
        // A failed task is reported as null, as the auth listener does.
        if (!task.isSuccessful()) {
            callback.onResult(null);
            return;
        }
        String token = task.getResult();
        callback.onResult(token);
    }
}
