package app.call2;

import c.d.d.o.b_2;
import c.d.d.o.c_2;
import c.d.d.o.d_2;

import org.webrtc.SessionDescription;

public class AnswerSignalObserver implements b_2 {

    public final CallSession config;


    public AnswerSignalObserver(CallSession session) {
        this.config = session;
    }

    @Override
    public void a(d_2 databaseError) {

    }


    @Override
    public void b(c_2 dataSnapshot, String s) {
        // Snapshots whose e() is null are skipped and not counted.
        if (dataSnapshot.e() == null) return;

        config.answerCount++;
        config.handleSignal(dataSnapshot, SessionDescription.Type.ANSWER);
    }

    @Override
    public void c(c_2 dataSnapshot, String s) {

    }

    @Override
    public void d(c_2 dataSnapshot, String s) {
        // Routed through b so both callbacks count and handle the snapshot the same way.
        b(dataSnapshot, s);
    }

    @Override
    public void e(c_2 dataSnapshot) {

    }
}
