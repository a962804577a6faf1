/*
 * Ends the host's call with endCall(true, false) on any click, the same call the alternate toggle
 * listener makes.
 */
package app.call;

import android.view.View;

public final class ToggleOnClickListener implements View.OnClickListener {
    public final StrangerCallFragment host;

    public ToggleOnClickListener(StrangerCallFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        host.endCall(true, false);
    }
}
