/* Stand-in for the Firebase Realtime Database write validation (c.d.d.o.w.u0). */
package c.d.d.o.w;

import c.d.d.o.w.c1.n;

import com.google.firebase.database.DatabaseException;

import java.util.List;

public class u0 {

    /** Checks the keys of a written path (".priority" only last) and the value. */
    public static void e(l path, Object value) {
        List<String> keys = path.keys();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            boolean priority = key.equals(".priority") && i == keys.size() - 1;
            if (!priority && n.a.matcher(key).find()) {
                throw new DatabaseException("Invalid key '" + key + "' in path " + path);
            }
        }
        n.c(value);
    }
}
