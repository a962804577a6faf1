/*
 * Click handler that ends the call through endCall(true, false), whatever view was clicked.
 */
package app.call;

import android.view.View;

public final class ToggleAltClickListener implements View.OnClickListener {
    public final StrangerCallFragment host;

    public ToggleAltClickListener(StrangerCallFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        host.endCall(true, false);
    }
}
