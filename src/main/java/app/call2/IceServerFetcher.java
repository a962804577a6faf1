package app.call2;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import c.d.d.o.w.c1.o.a_2;

/**
 * Reads the ICE server settings from app_info/turn_servers once, picks the current or the fallback
 * list by how old the last update is, and hands that node both to the given listener and to the
 * static RtcSession.iceServerConfig.
 */
public class IceServerFetcher {

    public ValueEventListener iceListener;

    public void start(CallSession.SignalingListener listener) {

        iceListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                long serverUpdateTime = a_2.b(snapshot.child("last_ice_server_update").a.n.getValue(), Long.class);

                // Six hours is 21,600,000 ms; a stamp in milliseconds older than that against the
                // current time selects fallback_ice_server.
                if ((serverUpdateTime + (6 * 60 * 60 * 1000)) < System.currentTimeMillis()) {
                    // the ice server list was not updated for more than six hours, so the fallback is used

                    listener.onSnapshot(snapshot.child("fallback_ice_server"));

                    // The listener is called before the static config is set.
                    RtcSession.iceServerConfig = snapshot.child("fallback_ice_server");

                } else {

                    listener.onSnapshot(snapshot.child("ice_server"));

                    RtcSession.iceServerConfig = snapshot.child("ice_server");

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
            }

        };


        FirebaseDatabase.getInstance().getReference("app_info").child("turn_servers")
                .addListenerForSingleValueEvent(iceListener);

    }

    public void stop() {
        if (iceListener != null) {
            FirebaseDatabase.getInstance().getReference("app_info").child("turn_servers")
                    .removeEventListener(iceListener);
            // Clearing iceListener makes a second stop do nothing.
            iceListener = null;
        }
    }

}
