/* Stand-in for the Firebase Realtime Database on-disconnect handle (OnDisconnect): writes the
 * store keeps for when this client disconnects. */
package com.google.firebase.database;

import c.d.d.o.w.Store;
import c.d.d.o.w.l;

public class OnDisconnect {

    public final Store a;
    public final l b;

    public OnDisconnect(Store a, l b) {
        this.a = a;
        this.b = b;
    }

    /** Sets the value on disconnect (null removes). */
    public void setValue(Object value) {
        a.setOnDisconnect(b, new c.d.d.o.y.n(value, a.b.a()));
    }
}
