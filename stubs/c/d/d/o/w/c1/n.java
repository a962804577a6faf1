/* Stand-in for the Firebase Realtime Database value validation (c.d.d.o.w.c1.n). */
package c.d.d.o.w.c1;

import com.google.firebase.database.DatabaseException;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class n {

    /** Characters a key may not contain. */
    public static final Pattern a = Pattern.compile("[\\[\\]\\.#$/\\u0000-\\u001F\\u007F]");

    /** Checks the keys inside a value and that its numbers are finite. */
    public static void c(Object value) {
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = String.valueOf(entry.getKey());
                if (!key.equals(".priority") && a.matcher(key).find()) {
                    throw new DatabaseException("Invalid key '" + key + "' in a value");
                }
                c(entry.getValue());
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                c(item);
            }
        } else if (value instanceof Double && !Double.isFinite((Double) value)
                || value instanceof Float && !Float.isFinite((Float) value)) {
            throw new DatabaseException("Invalid number " + value);
        }
    }
}
