/* Stand-in for androidx's fragment host (b.n.b.y): ties attached fragments to their activity. */
package b.n.b;

public class y {
    public final o activity;

    y(o activity) {
        this.activity = activity;
    }

    /** Invalidates the activity's options menu. */
    public void j() {
        activity.invalidateOptionsMenu();
    }
}
