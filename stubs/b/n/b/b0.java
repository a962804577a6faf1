/*
 * Stand-in for androidx's FragmentManager (b.n.b.b0). It keeps the fragments put into containers
 * of its activity and moves them, one step at a time, to the state of the activity (or of the
 * parent fragment, for a child manager): attach and create, create view (added to its
 * container), start, resume; and back down again.
 */
package b.n.b;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

public class b0 {
    static final int NONE = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    public final o activity;
    public final ArrayList<Record> records = new ArrayList<>();
    public int state = CREATED;

    public b0(o activity) {
        this.activity = activity;
    }

    /**
     * Puts the fragment into the container with that id (looked up in the activity now), after
     * tearing down the fragment that was there, and brings it to this manager's state.
     */
    void replace(int containerId, Fragment fragment) {
        for (Record old : new ArrayList<>(records)) {
            if (old.containerId == containerId) {
                move(old, NONE);
                records.remove(old);
            }
        }
        ViewGroup container = activity.findViewById(containerId);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId));
        }
        Record record = new Record(containerId, container, fragment);
        records.add(record);
        move(record, state);
    }

    /** Moves every fragment to the new state: in the order added going up, the reverse going down. */
    void moveTo(int target) {
        ArrayList<Record> current = new ArrayList<>(records);
        if (target < state) {
            Collections.reverse(current);
        }
        state = target;
        for (Record record : current) {
            move(record, target);
        }
    }

    public void move(Record record, int target) {
        Fragment fragment = record.fragment;
        if (target < record.state) {
            // Child fragments go down before their parent.
            fragment.m().moveTo(target);
            while (record.state > target) {
                stepDown(record);
            }
        } else if (target > record.state) {
            while (record.state < target) {
                stepUp(record);
            }
            fragment.m().moveTo(target);
        }
    }

    public void stepUp(Record record) {
        Fragment fragment = record.fragment;
        switch (record.state + 1) {
            case CREATED:
                fragment.F = new y(activity);
                fragment.x = true;
                fragment.Q = false;
                fragment.M(activity);
                checkCalled(fragment, "M");
                fragment.Q = false;
                fragment.P(null);
                checkCalled(fragment, "P");
                break;
            case VIEW_CREATED:
                fragment.S = fragment.T(activity.getLayoutInflater(), record.container, null);
                if (fragment.S != null) {
                    record.container.addView(fragment.S);
                    fragment.n0(fragment.S, null);
                }
                break;
            case RESUMED:
                fragment.Q = false;
                fragment.j0();
                checkCalled(fragment, "j0");
                break;
        }
        record.state++;
    }

    public void stepDown(Record record) {
        Fragment fragment = record.fragment;
        switch (record.state) {
            case RESUMED:
                fragment.Q = false;
                fragment.e0();
                checkCalled(fragment, "e0");
                break;
            case STARTED:
                fragment.Q = false;
                fragment.m0();
                checkCalled(fragment, "m0");
                break;
            case VIEW_CREATED:
                fragment.Q = false;
                fragment.V();
                checkCalled(fragment, "V");
                if (fragment.S != null) {
                    record.container.removeView(fragment.S);
                    fragment.S = null;
                }
                break;
            case CREATED:
                fragment.F = null;
                fragment.x = false;
                break;
        }
        record.state--;
    }

    public static void checkCalled(Fragment fragment, String method) {
        if (!fragment.Q) {
            throw new IllegalStateException(fragment + "." + method + "() must call the Fragment's own " + method + "()");
        }
    }

    public static class Record {
        final int containerId;
        final ViewGroup container;
        final Fragment fragment;
        int state = NONE;

        Record(int containerId, ViewGroup container, Fragment fragment) {
            this.containerId = containerId;
            this.container = container;
            this.fragment = fragment;
        }
    }
}
