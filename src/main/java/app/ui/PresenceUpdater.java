/*
 * Keeps the signed-in user's online status current by writing the time under
 * user_profile/<id>/online_status in Firebase Realtime Database. Heartbeat runs a main-thread loop
 * that calls updatePresence every 10 seconds while enabled. updatePresence limits writes to one
 * per 2 seconds through the shared lastUpdate field. Each key is validated, converted to a node
 * and checked against the others for ancestor conflicts before the update is submitted through the
 * reference.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import c.d.d.o.w.c1.n;
import c.d.d.o.w.u0;
import c.d.d.o.y.p;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class PresenceUpdater {
    /**
     * All state is static; a non-null handler means a loop is running, which keeps a second loop
     * from starting.
     */
    public static class Heartbeat {

        public static boolean enabled = true;
        public static Handler handler;

        /**
         * While a loop runs, a call only flips the flag. Even setEnabled(false) with no loop
         * running starts one pass that updates once and then stops.
         */
        public static void setEnabled(boolean isEnabled) {
            enabled = isEnabled;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
                final Runnable updater = new Runnable() {
                    @Override
                    public void run() {
                        if (enabled)
                            updatePresence();
                        else
                            updatePresence();
                        // Re-posting itself keeps the loop going every 10,000 ms; when disabled,
                        // handler is cleared so a later setEnabled can start a new loop.
                        if (enabled)
                            handler.postDelayed(this, 10000L);
                        else {
                            handler.removeCallbacks(this);
                            handler = null;
                        }
                    }
                };
                // A delay of 0 runs the first update on the next main-looper pass, not inside
                // setEnabled.
                handler.postDelayed(updater, 0);
            }
        }

    }

    /**
     * Wall-clock millis of the last attempt, 0 before the first; shared by the heartbeat loop and
     * direct callers.
     */
    public static long lastUpdate = 0;

    public static void updatePresence() {
        // With lastUpdate 10,000 and now 11,500 the cutoff is 9,500, so the call returns; at now
        // 12,000 the cutoff equals lastUpdate and the write proceeds.
        if (lastUpdate > System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(2))
            return;//no more than once per 2 seconds
        // Set before the user check, so an attempt with no user id still blocks the next call for
        // 2 seconds.
        lastUpdate = System.currentTimeMillis();
        Map<String, Object> dataMap = new HashMap<>();
        // The map has a single key, so only online_status/timestamp is written.
        dataMap.put("timestamp", System.currentTimeMillis());
        // With no live, cached or previously returned user id, nothing is written.
        if (UserSession.getUserId() != null) {
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference()
                    .child("user_profile").child(UserSession.getUserId()).child("online_status");
            // Validate every child value and write them all as one multi-path update
            Object plainValue = c.d.d.o.w.c1.o.a_2.f(dataMap);
            c.d.d.o.w.c1.m.b(plainValue instanceof Map, "");
            Map plainMap = (Map) plainValue;
            c.d.d.o.w.l basePath = reference.b;
            Pattern pattern = n.a;
            // The TreeMap keeps child paths ordered by their compareTo, which the following check
            // depends on.
            TreeMap<c.d.d.o.w.l, c.d.d.o.y.n> parsedUpdates = new TreeMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) plainMap.entrySet()) {
                c.d.d.o.w.l childPath = new c.d.d.o.w.l((String) entry.getKey());
                Object value = entry.getValue();
                u0.e(basePath.g(childPath), value);
                String childName;
                if (!childPath.isEmpty())
                    childName = childPath.q().n;
                else
                    childName = "";
                // A key whose last segment is .sv or .value throws DatabaseException before
                // anything is written; an empty key gives an empty name and passes.
                if (childName.equals(".sv") || childName.equals(".value"))
                    throw new DatabaseException("Path '" + childPath + "' contains disallowed child name: " + childName);
                // A last segment of .priority chooses a separate conversion that also receives the
                // path; every other key is converted from its value alone.
                c.d.d.o.y.n node = childName.equals(".priority") ? p.b(childPath, value) : c.d.b.c.a_2.a(value);
                n.c(value);
                parsedUpdates.put(childPath, node);
            }
            // Paths are sorted, so an ancestor always comes right before its descendants
            c.d.d.o.w.l previous = null;
            for (c.d.d.o.w.l current : parsedUpdates.keySet()) {
                c.d.d.o.w.c1.m.b(previous == null || previous.compareTo(current) < 0, "");
                // The message reports previous as an ancestor of current; with only the timestamp
                // key there is no previous entry, so this never throws here.
                if (previous != null && previous.p(current))
                    throw new DatabaseException("Path '" + previous + "' is an ancestor of '" + current + "' in an update.");
                previous = current;
            }
            c.d.d.o.w.e_2 merge = c.d.d.o.w.e_2.q(parsedUpdates);
            c.d.d.o.w.c1.f_2 completion = c.d.d.o.w.c1.m.g(null);
            // The parsed merge, the completion and the raw map travel together with the reference;
            // updatePresence returns without waiting for the write.
            reference.a.q(new c.d.d.o.f_2(reference, merge, completion, plainMap));
            Task task = (Task) completion.a;
        }
    }
}
