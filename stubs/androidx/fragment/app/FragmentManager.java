/*
 * Stand-in for androidx's FragmentManager. It keeps the fragments put into containers
 * of its activity and moves them, one step at a time, to the state of the activity (or of the
 * parent fragment, for a child manager): attach and create, create view (added to its
 * container), start, resume; and back down again.
 */
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentManager {
    static final int NONE = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    public final FragmentActivity activity;
    public final ArrayList<Record> records = new ArrayList<>();
    public int state = CREATED;

    public FragmentManager(FragmentActivity activity) {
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
            fragment.getChildFragmentManager().moveTo(target);
            while (record.state > target) {
                stepDown(record);
            }
        } else if (target > record.state) {
            while (record.state < target) {
                stepUp(record);
            }
            fragment.getChildFragmentManager().moveTo(target);
        }
    }

    public void stepUp(Record record) {
        Fragment fragment = record.fragment;
        switch (record.state + 1) {
            case CREATED:
                fragment.mHost = new FragmentHostCallback(activity);
                fragment.mAdded = true;
                fragment.mCalled = false;
                fragment.onAttach(activity);
                checkCalled(fragment, "onAttach");
                fragment.mCalled = false;
                fragment.onCreate(null);
                checkCalled(fragment, "onCreate");
                break;
            case VIEW_CREATED:
                fragment.mView = fragment.onCreateView(activity.getLayoutInflater(), record.container, null);
                if (fragment.mView != null) {
                    record.container.addView(fragment.mView);
                    fragment.onViewCreated(fragment.mView, null);
                }
                break;
            case RESUMED:
                fragment.mCalled = false;
                fragment.onResume();
                checkCalled(fragment, "onResume");
                break;
        }
        record.state++;
    }

    public void stepDown(Record record) {
        Fragment fragment = record.fragment;
        switch (record.state) {
            case RESUMED:
                fragment.mCalled = false;
                fragment.onPause();
                checkCalled(fragment, "onPause");
                break;
            case STARTED:
                fragment.mCalled = false;
                fragment.onStop();
                checkCalled(fragment, "onStop");
                break;
            case VIEW_CREATED:
                fragment.mCalled = false;
                fragment.onDestroyView();
                checkCalled(fragment, "onDestroyView");
                if (fragment.mView != null) {
                    record.container.removeView(fragment.mView);
                    fragment.mView = null;
                }
                break;
            case CREATED:
                fragment.mHost = null;
                fragment.mAdded = false;
                break;
        }
        record.state--;
    }

    public static void checkCalled(Fragment fragment, String method) {
        if (!fragment.mCalled) {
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
