package app.call2;

import c.d.d.o.c_2;
import c.d.d.o.d_2;
import c.d.d.o.i_2;
import c.d.d.o.s;
import c.d.d.o.w.c1.o.a_2;

public class IceServerFetcher {

    public s iceListener;

    public void start(CallSession.SignalingListener listener) {

        iceListener = new s() {
            @Override
            public void b(c_2 snapshot) {

                long serverUpdateTime = a_2.b(snapshot.a("last_ice_server_update").a.n.getValue(), Long.class);

                // 6 * 60 * 60 * 1000 = 21,600,000 ms; the stored time has to be in epoch
                // milliseconds to compare with currentTimeMillis.
                if ((serverUpdateTime + (6 * 60 * 60 * 1000)) < System.currentTimeMillis()) {
                    // the ice server list was not updated for more than six hours, so the fallback is used

                    listener.onSnapshot(snapshot.a("fallback_ice_server"));

                    // The listener is told before the static config changes, so reading
                    // RtcSession.iceServerConfig inside it still gives the previous value.
                    RtcSession.iceServerConfig = snapshot.a("fallback_ice_server");

                } else {

                    listener.onSnapshot(snapshot.a("ice_server"));

                    RtcSession.iceServerConfig = snapshot.a("ice_server");

                }

            }

            @Override
            public void a(d_2 error) {
            }

        };


        i_2.b().d("app_info").g("turn_servers").c(iceListener);

    }

    public void stop() {
        if (iceListener != null) {
            // Only the listener from the latest start() is removed; calling stop() twice does
            // nothing the second time.
            i_2.b().d("app_info").g("turn_servers").e(iceListener);
            iceListener = null;
        }
    }

}
