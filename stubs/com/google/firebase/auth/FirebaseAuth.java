/* Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth): anonymous sign-in that gives
 * a new user a fresh uid. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseAuth {

    public static final FirebaseAuth INSTANCE = new FirebaseAuth();
    public static final String UID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public final SecureRandom random = new SecureRandom();

    /** The signed-in user, null until sign-in. */
    public FirebaseUser f;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The auth of an app; the process has one app, so the same instance. */
    public static FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    /** Signs in a new user with a fresh 28-character uid; the task's result is that user. */
    public Task<Object> signInAnonymously() {
        StringBuilder uid = new StringBuilder(28);
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        }
        f = new FirebaseUser(uid.toString());
        Task<Object> task = new Task<>();
        task.setResult(f);
        return task;
    }
}
