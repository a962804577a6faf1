/* Stand-in for the Firebase Realtime Database server values (ServerValue): the server-timestamp
 * placeholder, stored as the store's time in ms. */
package com.google.firebase.database;

public class ServerValue {

    public static final Object TIMESTAMP = new Object();
}
