/* Stand-in for the Firebase Realtime Database node (c.d.d.o.y.n): an immutable tree of content,
 * either a leaf (Long, Double, Boolean, String) or children in key order; writes make new nodes. */
package c.d.d.o.y;

import c.d.d.o.w.l;

import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.ServerValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class n {

    public static final n EMPTY = new n((Object) null);

    public final Object value;
    public final TreeMap<String, n> children;

    /** A node from a plain value; ServerValue.TIMESTAMP becomes the current time. */
    public n(Object value) {
        this(value, System.currentTimeMillis());
    }

    /**
     * A node from a plain value: maps as children (null values left out), lists as children "0",
     * "1", ..., enums by name, whole numbers as Long, ServerValue.TIMESTAMP as now (ms).
     */
    public n(Object value, long now) {
        TreeMap<String, n> parsed = new TreeMap<>();
        Object leaf = null;
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(parsed, String.valueOf(entry.getKey()), new n(entry.getValue(), now));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                put(parsed, String.valueOf(i), new n(list.get(i), now));
            }
        } else {
            leaf = leaf(value, now);
        }
        this.value = leaf;
        this.children = parsed;
    }

    public n(TreeMap<String, n> children) {
        this.value = null;
        this.children = children;
    }

    public static void put(TreeMap<String, n> children, String key, n child) {
        if (!child.isEmpty()) {
            children.put(key, child);
        }
    }

    public static Object leaf(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value == ServerValue.TIMESTAMP) {
            return now;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        throw new DatabaseException("Cannot store a value of " + value.getClass().getName());
    }

    /** The content as plain Java: the leaf, a Map of the children's values, or null when empty. */
    public Object getValue() {
        if (children.isEmpty()) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, n> child : children.entrySet()) {
            map.put(child.getKey(), child.getValue().getValue());
        }
        return map;
    }

    public boolean isEmpty() {
        return value == null && children.isEmpty();
    }

    public SortedMap<String, n> children() {
        return Collections.unmodifiableSortedMap(children);
    }

    public n child(String key) {
        return children.getOrDefault(key, EMPTY);
    }

    /** The node at a path below this one (EMPTY when absent). */
    public n get(l path) {
        n node = this;
        for (String key : path.keys()) {
            node = node.child(key);
        }
        return node;
    }

    /** This node with the node at path replaced; parents left without content vanish. */
    public n with(l path, n node) {
        return with(path.keys(), 0, node);
    }

    public n with(List<String> keys, int index, n node) {
        if (index == keys.size()) {
            return node;
        }
        String key = keys.get(index);
        TreeMap<String, n> changed = new TreeMap<>(children);
        changed.remove(key);
        put(changed, key, child(key).with(keys, index + 1, node));
        return changed.isEmpty() ? EMPTY : new n(changed);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof n && Objects.equals(value, ((n) other).value)
                && children.equals(((n) other).children);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, children);
    }
}
