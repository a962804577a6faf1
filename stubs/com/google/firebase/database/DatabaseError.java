/* Stand-in for the Firebase Realtime Database error (DatabaseError): the type of a listener's
 * cancellation; the in-memory store never cancels a listener, so none is made. */
package com.google.firebase.database;

public class DatabaseError {
}
