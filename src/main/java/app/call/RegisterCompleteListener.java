package app.call;

import app.callback.ObjectCallback;

import com.drabetec.gestochat.RegisterActivityPRE;

/**
 * Hands the task's String result to the callback.
 */
public class RegisterCompleteListener implements c.d.b.b.l.c_2<String> {
    public final ObjectCallback callback;

    public RegisterCompleteListener(RegisterActivityPRE activity, ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(c.d.b.b.l.g_2<String> task) {
        // When q() is false the callback is never invoked, so the caller gets no result.
        if (!task.q()) {
            return;
        }
        String token = task.m();
        callback.onResult(token);
    }
}
