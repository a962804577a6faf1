/*
 * Signaling callback that runs once ICE server data arrives. It stores that data for RtcSession,
 * logs the target, starts the prepared outgoing call service and stops the fragment's fetcher.
 */
package app.call;

import android.app.Activity;
import android.content.Intent;

import app.call2.CallSession;
import app.call2.RtcSession;

import com.google.firebase.database.DataSnapshot;

public class CallStartCallback implements CallSession.SignalingListener {
    public final StrangerCallFragment owner;
    public final Activity activity;
    public final String userId;
    public final Intent callIntent;

    public CallStartCallback(StrangerCallFragment owner, Activity activity, String userId, Intent callIntent) {
        this.owner = owner;
        this.activity = activity;
        this.userId = userId;
        this.callIntent = callIntent;
    }

    @Override
    public void onSnapshot(DataSnapshot offerSnapshot) {
        // This is assigned before startService, so the config is already in place when the service
        // is started.
        RtcSession.iceServerConfig = offerSnapshot;
        c.d.b.c.a_2.I("New Call", "calling: " + userId);
        this.activity.startService(this.callIntent);
        owner.iceFetcher.stop();
    }
}
