package app.call;

import app.callback.ObjectCallback;

import com.drabetec.gestochat.RegisterActivityPRE;

/**
 * Hands the task's String result to the callback, or null when the task failed.
 */
public class RegisterCompleteListener implements c.d.b.b.l.c_2<String> {
    public final ObjectCallback callback;

    public RegisterCompleteListener(RegisterActivityPRE activity, ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(c.d.b.b.l.g_2<String> task) {
        // A failed task is reported as null, as the auth listener does.
        if (!task.q()) {
            callback.onResult(null);
            return;
        }
        String token = task.m();
        callback.onResult(token);
    }
}
