/*
 * Stand-in for androidx's FragmentActivity: an android.app.Activity whose fragment manager
 * (getSupportFragmentManager()) follows the activity's lifecycle. Fragments committed during
 * onCreate are attached and created when the commit runs, get their views at onStart, resume with
 * the activity, and lose their views when it is destroyed.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public final FragmentManager manager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return manager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        manager.moveTo(FragmentManager.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.moveTo(FragmentManager.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.moveTo(FragmentManager.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.moveTo(FragmentManager.VIEW_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.moveTo(FragmentManager.NONE);
    }
}
