/*
 * Registers the device in two asynchronous steps: an anonymous sign-in, then a messaging-token
 * request, and each step reports to an ObjectCallback through its listener. A null user or a null
 * token shows the failure text and stops there; the button is never disabled, so the user can try
 * again. On success the code writes user_profile/<uid> with the user id and token, opens
 * LauncherActivity and finishes itself, so pressing back does not return to this screen.
 */
package com.drabetec.gestochat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.call.RegisterCompleteListener;
import app.callback.ObjectCallback;
import app.ui.AuthHolder;
import app.ui.AuthTaskListener;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Signs the user in, stores user_profile/uid with the device token, then opens LauncherActivity.
 */
public class RegisterActivityPRE extends AppCompatActivity {

    /**
     * Holds this activity through a weak reference, plus the FirebaseAuth instance that the click
     * handler signs in with; the auth listener also receives it.
     */
    public AuthHolder authHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        authHolder = new AuthHolder(new WeakReference<AppCompatActivity>(this), null);
        // Must be set before the first click, since the click handler calls signInAnonymously on
        // this field.
        authHolder.auth = FirebaseAuth.getInstance();

        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authHolder.auth.signInAnonymously().addOnCompleteListener(new AuthTaskListener(authHolder, new ObjectCallback() {
                    @Override
                    public void onResult(Object user) {
                        if (user == null) {
                            ((TextView) findViewById(R.id.register_status)).setText(R.string.register_failed);
                            return;
                        }
                        requestDeviceToken(((FirebaseUser) user).getUid());
                    }
                }));
            }
        });
    }

    /**
     * userId comes from the signed-in user; it names the profile node and is also stored inside
     * the node.
     */
    public void requestDeviceToken(final String userId) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new RegisterCompleteListener(this, new ObjectCallback() {
            @Override
            public void onResult(Object token) {
                if (token == null) {
                    ((TextView) findViewById(R.id.register_status)).setText(R.string.register_failed);
                    return;
                }
                // The profile that UserDataListener later reads as UserContactData
                HashMap<String, Object> profile = new HashMap<>();
                profile.put("user_id", userId);
                profile.put("device_token", token);
                // setValue replaces the whole node at this path, and the write is not awaited
                // before the next screen opens.
                FirebaseDatabase.getInstance().getReference().child("user_profile").child(userId).setValue(profile);

                startActivity(new Intent(RegisterActivityPRE.this, LauncherActivity.class));
                finish();
            }
        }));
    }
}
