/* Stand-in for androidx's fragment host, FragmentHostCallback: ties attached fragments to their
 * activity. */
package androidx.fragment.app;

public class FragmentHostCallback {
    public final FragmentActivity activity;

    FragmentHostCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Invalidates the activity's options menu. */
    public void onSupportInvalidateOptionsMenu() {
        activity.invalidateOptionsMenu();
    }
}
