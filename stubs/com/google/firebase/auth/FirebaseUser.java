/* Stand-in for the Firebase Auth user (FirebaseUser). */
package com.google.firebase.auth;

public class FirebaseUser {

    public final String uid;

    public FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
