/* Stand-in for the Firebase Realtime Database snapshot (DataSnapshot): the content of one path at
 * one moment, with its reference. */
package com.google.firebase.database;


import c.d.d.o.w.l;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    /** Holds the snapshot's node in field n. */
    public static class NodeHolder {
        public final c.d.d.o.y.n n;

        NodeHolder(c.d.d.o.y.n n) {
            this.n = n;
        }
    }

    public final NodeHolder a;
    public final DatabaseReference b;

    public DataSnapshot(DatabaseReference b, c.d.d.o.y.n node) {
        this.a = new NodeHolder(node);
        this.b = b;
    }

    /** Snapshot of a child path (empty when absent). */
    public DataSnapshot child(String path) {
        return new DataSnapshot(b.child(path), a.n.get(new l(path)));
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, c.d.d.o.y.n> child : a.n.children().entrySet()) {
            children.add(new DataSnapshot(b.child(child.getKey()), child.getValue()));
        }
        return children;
    }

    public long getChildrenCount() {
        return a.n.children().size();
    }

    /** The key, null at the root. */
    public String getKey() {
        return b.getKey();
    }

    /** The value as plain Java (Long, Double, Boolean, String, Map), null when absent. */
    public Object getValue() {
        return a.n.getValue();
    }

    /** Whether a child path has content. */
    public boolean hasChild(String path) {
        return !a.n.get(new l(path)).isEmpty();
    }
}
