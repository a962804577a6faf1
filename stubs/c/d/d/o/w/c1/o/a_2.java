/* Stand-in for the Firebase Realtime Database value mapper (c.d.d.o.w.c1.o.a_2): stored values to
 * Java types (through Gson) and Java values to plain stored ones. */
package c.d.d.o.w.c1.o;

import c.d.d.o.y.n;

import com.google.firebase.database.DatabaseException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class a_2 {

    public static final Gson GSON = new Gson();

    /** A stored value (Long, Double, Boolean, String, Map) as the type, e.g. a class's public fields. */
    public static <T> T b(Object value, Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        try {
            return GSON.fromJson(GSON.toJsonTree(value), type);
        } catch (JsonParseException | NumberFormatException e) {
            throw new DatabaseException("Cannot convert " + value + " to " + type.getName());
        }
    }

    /** A Java value (enums, Integers, lists, maps) as plain stored values. */
    public static Object f(Object value) {
        return new n(value).getValue();
    }
}
