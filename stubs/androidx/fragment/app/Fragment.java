/*
 * Stand-in for androidx's Fragment (androidx.fragment.app.Fragment), with the shortened member
 * names the app's fragments use. Its manager (b.n.b.b0) drives it: M attach, P create, T create
 * view, n0 view created, j0 resume, e0 pause, m0 stop, V destroy view. The manager clears Q before
 * M, P, j0, e0, m0 and V and fails when the method did not set it (through super or by itself).
 */
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.n.b.b0;
import b.n.b.o;
import b.n.b.y;

public class Fragment {
    public y F; // host, set while attached
    public boolean x; // added to a manager
    public boolean L; // hidden
    public View S; // the view T returned
    public boolean O; // has an options menu
    public boolean Q; // the lifecycle method called through
    public b0 children;

    /** Attach. */
    public void M(Context context) {
        Q = true;
    }

    /** Create. */
    public void P(Bundle savedInstanceState) {
        Q = true;
    }

    /** Create view: the fragment's view, or null for none. */
    public View T(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** View created, right after the view was added to its container. */
    public void n0(View view, Bundle savedInstanceState) {
    }

    /** Resume. */
    public void j0() {
        Q = true;
    }

    /** Pause. */
    public void e0() {
        Q = true;
    }

    /** Stop. */
    public void m0() {
        Q = true;
    }

    /** Destroy view. */
    public void V() {
        Q = true;
    }

    /** The activity it is attached to, or null. */
    public final o j() {
        return F == null ? null : F.activity;
    }

    /** Its context (the activity), or null when not attached. */
    public Context n() {
        return j();
    }

    /** The manager of this fragment's own child fragments; they follow this fragment's state. */
    public final b0 m() {
        if (children == null) {
            children = new b0(j());
        }
        return children;
    }

    public final String F(int resId) {
        return n().getString(resId);
    }
}
