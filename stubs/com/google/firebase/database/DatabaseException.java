/* Stand-in for the Firebase Realtime Database exception (com.google.firebase.database). */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
