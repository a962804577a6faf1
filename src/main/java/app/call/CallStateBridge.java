/*
 * Keeps a reference to the fragment as a call event listener.
 */
package app.call;

import app.callback.CallEventListener;

public class CallStateBridge implements CallEventListener {
    public final StrangerCallFragment host;

    public CallStateBridge(StrangerCallFragment host) {
        this.host = host;
    }
}
