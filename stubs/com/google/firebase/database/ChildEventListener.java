/* Stand-in for the Firebase Realtime Database child listener (ChildEventListener). */
package com.google.firebase.database;

public interface ChildEventListener {

    void onCancelled(DatabaseError error);

    /** previousKey is the key of the child before it. */
    void onChildChanged(DataSnapshot snapshot, String previousKey);

    void onChildMoved(DataSnapshot snapshot, String previousKey);

    /** Also for each child that existed when the listener was added. */
    void onChildAdded(DataSnapshot snapshot, String previousKey);

    void onChildRemoved(DataSnapshot snapshot);
}
