/* Stand-in for the Firebase Realtime Database path (c.d.d.o.w.l): a list of keys. */
package c.d.d.o.w;

import c.d.d.o.y.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class l implements Comparable<l> {

    public final List<String> keys;

    /** Parses a slash-separated path; empty segments are skipped. */
    public l(String path) {
        List<String> parsed = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                parsed.add(key);
            }
        }
        this.keys = parsed;
    }

    public l(List<String> keys) {
        this.keys = keys;
    }

    public List<String> keys() {
        return Collections.unmodifiableList(keys);
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    /** The first key, null for the empty path. */
    public b_2 q() {
        return isEmpty() ? null : b_2.d(keys.get(0));
    }

    /** The last key, null for the empty path. */
    public String last() {
        return isEmpty() ? null : keys.get(keys.size() - 1);
    }

    /** This path followed by another. */
    public l g(l other) {
        List<String> joined = new ArrayList<>(keys);
        joined.addAll(other.keys);
        return new l(joined);
    }

    /** This path followed by a key. */
    public l k(b_2 key) {
        return child(key.n);
    }

    public l child(String key) {
        List<String> joined = new ArrayList<>(keys);
        joined.add(key);
        return new l(joined);
    }

    /** Whether this path is the other or one of its ancestors. */
    public boolean p(l other) {
        return keys.size() <= other.keys.size() && other.keys.subList(0, keys.size()).equals(keys);
    }

    @Override
    public int compareTo(l other) {
        for (int i = 0; i < Math.min(keys.size(), other.keys.size()); i++) {
            int order = keys.get(i).compareTo(other.keys.get(i));
            if (order != 0) {
                return order;
            }
        }
        return Integer.compare(keys.size(), other.keys.size());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof l && keys.equals(((l) other).keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        return "/" + String.join("/", keys);
    }
}
