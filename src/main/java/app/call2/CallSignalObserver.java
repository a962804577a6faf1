package app.call2;

import c.d.d.o.b_2;
import c.d.d.o.c_2;
import c.d.d.o.d_2;

import org.webrtc.SessionDescription;

public class CallSignalObserver implements b_2 {

    public final CallSession session;

    public CallSignalObserver(CallSession session) {
        this.session = session;
    }

    /**
     * This and d() both count the snapshot as an offer and pass it on typed OFFER, whatever it
     * holds; the other callbacks do nothing.
     */
    @Override
    public void b(c_2 dataSnapshot, String previousChildName) {

        session.offerCount += 1;

        session.handleSignal(dataSnapshot, SessionDescription.Type.OFFER);

    }

    @Override
    public void d(c_2 dataSnapshot, String previousChildName) {

        session.offerCount += 1;
        session.handleSignal(dataSnapshot, SessionDescription.Type.OFFER);

    }

    @Override
    public void a(d_2 databaseError) {

    }

    @Override
    public void c(c_2 dataSnapshot, String previousChildName) {

    }

    @Override
    public void e(c_2 dataSnapshot) {
    }
}
