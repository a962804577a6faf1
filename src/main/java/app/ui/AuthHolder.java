/*
 * Holds a FirebaseAuth and a weak reference to an activity for auth task handling.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import java.lang.ref.WeakReference;

public class AuthHolder {

    public FirebaseAuth auth;
    public WeakReference<AppCompatActivity> activityRef;

    /**
     * auth stays null after construction; AuthTaskListener reads holder.auth on success, so it
     * must be set before any task completes.
     */
    public AuthHolder(WeakReference<AppCompatActivity> activityRef, b.a.g.c_2 options) {
        this.activityRef = activityRef;
    }

}
