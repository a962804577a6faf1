/* Stand-in for the Firebase Realtime Database priority utilities (c.d.d.o.y.p). */
package c.d.d.o.y;

import c.d.d.o.w.l;

import com.google.firebase.database.DatabaseException;

public class p {

    /** The node of a priority written at path: a String, a number or null. */
    public static n b(l path, Object value) {
        if (value != null && !(value instanceof String) && !(value instanceof Number)) {
            throw new DatabaseException("Invalid priority at " + path + ": " + value);
        }
        return new n(value);
    }
}
