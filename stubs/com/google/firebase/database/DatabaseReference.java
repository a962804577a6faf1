/* Stand-in for the Firebase Realtime Database reference (DatabaseReference): reads and writes one
 * path of the store. */
package com.google.firebase.database;

import c.d.d.o.w.Store;
import c.d.d.o.w.l;

public class DatabaseReference extends Query {

    public DatabaseReference(Store a, l b) {
        super(a, b);
    }

    /** Reference to a child path, which may contain '/'. */
    public DatabaseReference child(String childPath) {
        return new DatabaseReference(a, b.g(new l(childPath)));
    }

    /** The last key of the path, null at the root. */
    public String getKey() {
        return b.last();
    }

    /** Writes to make when this client disconnects. */
    public OnDisconnect onDisconnect() {
        return new OnDisconnect(a, b);
    }

    public void removeValue() {
        setValue(null);
    }

    /**
     * Sets the value: enums by name, maps as children, ServerValue.TIMESTAMP as the store's time,
     * null removes.
     */
    public void setValue(Object value) {
        a.set(b, new c.d.d.o.y.n(value, a.b.a()));
    }
}
