/* Stand-in for the Firebase Realtime Database entry point (c.d.d.o.i_2): one in-memory database per
 * process, whose starting content is the class-path file database.json. */
package c.d.d.o;

import c.d.d.o.w.Store;
import c.d.d.o.w.l;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class i_2 {

    public static i_2 instance;

    public final Store store;

    public i_2(Store store) {
        this.store = store;
    }

    /** The process's database, loaded from database.json on first use. */
    public static synchronized i_2 b() {
        if (instance == null) {
            instance = new i_2(new Store(load()));
        }
        return instance;
    }

    public static c.d.d.o.y.n load() {
        try (Reader reader = new InputStreamReader(i_2.class.getResourceAsStream("/database.json"),
                StandardCharsets.UTF_8)) {
            Map<?, ?> content = new GsonBuilder()
                    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(reader, Map.class);
            return new c.d.d.o.y.n(content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reference to the root. */
    public g_2 c() {
        return new g_2(store, new l(""));
    }

    /** Reference to a slash-separated path. */
    public g_2 d(String path) {
        return new g_2(store, new l(path));
    }
}
