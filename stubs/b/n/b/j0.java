/* Stand-in for androidx's FragmentTransaction (b.n.b.j0): collects the fragments to put into containers. */
package b.n.b;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public abstract class j0 {
    final ArrayList<Integer> containerIds = new ArrayList<>();
    final ArrayList<Fragment> fragments = new ArrayList<>();

    /** Puts the fragment into the container with that id, replacing the fragment there. */
    public j0 e(int containerId, Fragment fragment) {
        containerIds.add(containerId);
        fragments.add(fragment);
        return this;
    }

    /** Commits the transaction. */
    public abstract void c();
}
