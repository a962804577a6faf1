/* Stand-in for the Firebase app (FirebaseApp): the one app of the process. */
package com.google.firebase;

public class FirebaseApp {

    public static final FirebaseApp INSTANCE = new FirebaseApp();

    /** The default app. */
    public static FirebaseApp getInstance() {
        return INSTANCE;
    }
}
