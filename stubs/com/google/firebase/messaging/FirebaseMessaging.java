/* Stand-in for Firebase Messaging (com.google.firebase.messaging.FirebaseMessaging): the device
 * token of this installation, random once per process. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {

    public static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** A task completing with the device token. */
    public Task<String> getToken() {
        Task<String> task = new Task<>();
        task.setResult(token);
        return task;
    }
}
