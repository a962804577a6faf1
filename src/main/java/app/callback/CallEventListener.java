package app.callback;

/**
 * Marks the receiver of a call's remote user data; CallStateBridge binds it to the fragment.
 */
public interface CallEventListener {
}
