/* Stand-in for the Firebase Realtime Database query (Query): a path in the store that listeners
 * are added to and removed from. */
package com.google.firebase.database;

import c.d.d.o.w.Registration;
import c.d.d.o.w.Store;
import c.d.d.o.w.l;
import c.d.d.o.w.v0;

public class Query {

    public final Store a;
    public final l b;

    protected Query(Store a, l b) {
        this.a = a;
        this.b = b;
    }

    public void addChildEventListener(ChildEventListener listener) {
        b(new c.d.d.o.w.d_2(a, listener, b));
    }

    /** Adds a value (w.v0) or child (w.d_2) registration. */
    public void b(Registration registration) {
        a.add(registration, false);
    }

    /** Removes the registrations of the same listener at the same path. */
    public void f(Registration registration) {
        a.remove(registration);
    }

    /** Tells the listener the current value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        a.add(new v0(a, listener, b), true);
    }

    public void removeEventListener(ValueEventListener listener) {
        a.remove(new v0(a, listener, b));
    }

    /** The query spec: the whole content at the path, so the path itself. */
    public l d() {
        return b;
    }
}
