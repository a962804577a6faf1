/*
 * Click handler that restarts the stranger search by passing true to startSearch, whichever view
 * is clicked.
 */
package app.call;

import android.view.View;

public final class ReconnectClickListener implements View.OnClickListener {
    public final StrangerCallFragment host;

    public ReconnectClickListener(StrangerCallFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        host.startSearch(true);
    }
}
