/*
 * Callback that restarts the stranger search, passing false, only while the fragment is still
 * IDLE; the result object is ignored.
 */
package app.call;

import app.callback.ObjectCallback;

public class IdleStateListener implements ObjectCallback {
    public final StrangerCallFragment owner;

    public IdleStateListener(StrangerCallFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object result) {
        if (owner.callState == StrangerCallFragment.CallState.IDLE) {
            owner.startSearch(false);
        }
    }
}
