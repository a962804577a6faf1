/* Stand-in for the Firebase Realtime Database value listener (ValueEventListener). */
package com.google.firebase.database;

public interface ValueEventListener {

    /** The content at the listener's path. */
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
