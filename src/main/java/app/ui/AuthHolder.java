package app.ui;

import com.google.firebase.auth.FirebaseAuth;

import java.lang.ref.WeakReference;

public class AuthHolder {

    public FirebaseAuth auth;
    public WeakReference<b.b.c.j> activityRef;

    /**
     * auth starts null; only the activity reference is kept, and only weakly.
     */
    public AuthHolder(WeakReference<b.b.c.j> activityRef, b.a.g.c_2 options) {
        this.activityRef = activityRef;
    }

}
