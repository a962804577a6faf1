/* Stand-in for Firebase Messaging (com.google.firebase.messaging.FirebaseMessaging): the device
 * token of this installation, random once per process. */
package com.google.firebase.messaging;

import c.d.b.b.l.g_2;

import java.util.UUID;

public class FirebaseMessaging {

    public static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** A task completing with the device token. */
    public g_2<String> getToken() {
        g_2<String> task = new g_2<>();
        task.setResult(token);
        return task;
    }
}
