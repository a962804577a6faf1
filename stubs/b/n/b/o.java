/*
 * Stand-in for androidx's FragmentActivity (b.n.b.o): an android.app.Activity whose fragment
 * manager (s()) follows the activity's lifecycle. Fragments committed during onCreate are attached
 * and created when the commit runs, get their views at onStart, resume with the activity, and lose
 * their views when it is destroyed.
 */
package b.n.b;

import android.app.Activity;

public class o extends Activity {
    public final b0 manager = new b0(this);

    public b0 s() {
        return manager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        manager.moveTo(b0.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.moveTo(b0.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.moveTo(b0.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.moveTo(b0.VIEW_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.moveTo(b0.NONE);
    }
}
