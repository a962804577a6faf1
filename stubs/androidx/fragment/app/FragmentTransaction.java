/* Stand-in for androidx's FragmentTransaction: collects the fragments to put into containers. */
package androidx.fragment.app;

import java.util.ArrayList;

public abstract class FragmentTransaction {
    final ArrayList<Integer> containerIds = new ArrayList<>();
    final ArrayList<Fragment> fragments = new ArrayList<>();

    /** Puts the fragment into the container with that id, replacing the fragment there. */
    public FragmentTransaction replace(int containerId, Fragment fragment) {
        containerIds.add(containerId);
        fragments.add(fragment);
        return this;
    }

    /** Commits the transaction. */
    public abstract void commit();
}
