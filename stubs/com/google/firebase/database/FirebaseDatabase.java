/* Stand-in for the Firebase Realtime Database entry point (FirebaseDatabase): one in-memory
 * database per process, whose starting content is the class-path file database.json. */
package com.google.firebase.database;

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

public class FirebaseDatabase {

    public static FirebaseDatabase instance;

    public final Store store;

    public FirebaseDatabase(Store store) {
        this.store = store;
    }

    /** The process's database, loaded from database.json on first use. */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(new Store(load()));
        }
        return instance;
    }

    public static c.d.d.o.y.n load() {
        try (Reader reader = new InputStreamReader(
                FirebaseDatabase.class.getResourceAsStream("/database.json"), StandardCharsets.UTF_8)) {
            Map<?, ?> content = new GsonBuilder()
                    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(reader, Map.class);
            return new c.d.d.o.y.n(content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reference to the root. */
    public DatabaseReference getReference() {
        return new DatabaseReference(store, new l(""));
    }

    /** Reference to a slash-separated path. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(store, new l(path));
    }
}
