package com.drabetec.gestochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.call.StrangerCallFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallJobsTest extends AppTest {

    public static final String ANSWER = "v=0\r\no=- 2 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio\r\na=sendrecv\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:video\r\na=sendrecv\r\n";

    @Test
    public void outgoingCallConnectsWithTheStranger() {
        System.out.println("now " + System.currentTimeMillis() + " real " + java.time.Instant.now().toEpochMilli());
        LauncherActivity launcher = openLauncher(2);
        ref("stranger_call/peer").k(map("userid", "peer"));
        launcher.findViewById(R.id.tapToStartContainer).performClick();
        host.run();
        StrangerCallFragment fragment = launcher.mainFragment;
        assertEquals("Initiating call", fragment.statusText.getText().toString());

        c.d.d.o.c_2 calls = snapshot("web_call/peer");
        assertEquals(1, calls.c());
        String key = calls.b().iterator().next().d();
        String session = "web_call/peer/" + key;
        assertEquals("DIALING", value(session + "/status_sender"));

        ref(session + "/status_receiver").k("RINGING");
        host.run();
        ref(session + "/status_receiver").k("ANSWERED");
        host.run();
        String offer = (String) value(session + "/offer/sdp");
        assertTrue(offer, offer.contains("a=mid:video\r\nb=AS:2500\r\n"));

        ref(session + "/answer/sdp").k(ANSWER);
        host.run();
        assertEquals("CONNECTED", value(session + "/status_sender"));
        assertEquals("Connected", fragment.statusText.getText().toString());
        assertEquals(View.VISIBLE, fragment.inCallSection.getVisibility());
    }

    public static final String OFFER = ANSWER.replace("o=- 2 2", "o=- 1 1");

    @Test
    public void incomingStrangerCallIsAnsweredAutomatically() {
        LauncherActivity launcher = openLauncher(1);
        launcher.findViewById(R.id.tapToStartContainer).performClick();
        host.run();
        StrangerCallFragment fragment = launcher.mainFragment;
        String session = "web_call/" + uid + "/call1";
        ref(session).k(map("userid", "caller", "videosender", true, "isStrangerCall", true,
                "status_sender", "DIALING", "timestamp", System.currentTimeMillis()));
        host.run();
        assertEquals("ANSWERED", value(session + "/status_receiver"));

        ref(session + "/offer/sdp").k(OFFER);
        host.run();
        String answer = (String) value(session + "/answer/sdp");
        assertTrue(answer, answer.contains("a=mid:video\r\nb=AS:2500\r\n"));

        ref(session + "/status_sender").k("CONNECTED");
        host.run();
        assertEquals(com.drabetec.gestochat.WebRTC.WebCall_Service.CallState.CONNECTED,
                com.drabetec.gestochat.WebRTC.WebCall_Service.callState);
        assertEquals("Connected", fragment.statusText.getText().toString());
    }

    public static c.d.d.o.c_2 snapshot(String path) {
        final c.d.d.o.c_2[] seen = new c.d.d.o.c_2[1];
        ref(path).c(new c.d.d.o.s() {
            @Override
            public void b(c.d.d.o.c_2 snapshot) {
                seen[0] = snapshot;
            }

            @Override
            public void a(c.d.d.o.d_2 error) {
            }
        });
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return seen[0];
    }
}
