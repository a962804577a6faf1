/*
 * Stand-in for androidx's Fragment (androidx.fragment.app.Fragment). Its manager (FragmentManager)
 * drives it: onAttach, onCreate, onCreateView, onViewCreated, onResume, onPause, onStop,
 * onDestroyView. The manager clears mCalled before onAttach, onCreate, onResume, onPause, onStop
 * and onDestroyView and fails when the method did not set it (through super or by itself).
 */
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public FragmentHostCallback mHost; // host, set while attached
    public boolean mAdded; // added to a manager
    public boolean mHidden; // hidden
    public View mView; // the view onCreateView returned
    public boolean mHasMenu; // has an options menu
    public boolean mCalled; // the lifecycle method called through
    public FragmentManager children;

    public void onAttach(Context context) {
        mCalled = true;
    }

    public void onCreate(Bundle savedInstanceState) {
        mCalled = true;
    }

    /** The fragment's view, or null for none. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Right after the view was added to its container. */
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
        mCalled = true;
    }

    public void onPause() {
        mCalled = true;
    }

    public void onStop() {
        mCalled = true;
    }

    public void onDestroyView() {
        mCalled = true;
    }

    /** The activity it is attached to, or null. */
    public final FragmentActivity getActivity() {
        return mHost == null ? null : mHost.activity;
    }

    /** Its context (the activity), or null when not attached. */
    public Context getContext() {
        return getActivity();
    }

    /** The manager of this fragment's own child fragments; they follow this fragment's state. */
    public final FragmentManager getChildFragmentManager() {
        if (children == null) {
            children = new FragmentManager(getActivity());
        }
        return children;
    }

    public final String getString(int resId) {
        return getContext().getString(resId);
    }
}
