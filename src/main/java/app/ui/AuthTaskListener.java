package app.ui;

import app.callback.ObjectCallback;

public class AuthTaskListener implements c.d.b.b.l.c_2<Object> {

    public final AuthHolder holder;
    public final ObjectCallback callback;

    public AuthTaskListener(AuthHolder holder, ObjectCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }


    @Override
    public void a(c.d.b.b.l.g_2<Object> task) {
        // Success and failure both call back; failure always passes null.
        if (task.q()) {
            callback.onResult(holder.auth.f);
        } else
            callback.onResult(null);
    }

}
