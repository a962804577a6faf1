/*
 * Receives the result of creating a session description and, once creation succeeds, hands the new
 * description to the call service; every other callback ignores its result.
 */
package app.call2;

import com.drabetec.gestochat.WebRTC.WebCall_Service;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class AnswerSdpObserver implements SdpObserver {

    public final RtcSession session;

    public AnswerSdpObserver(RtcSession session) {
        this.session = session;
    }

    @Override
    public void onCreateFailure(String str) {

    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        // callEvents must be a WebCall_Service instance, or the cast throws ClassCastException;
        // when it is null the created description is dropped.
        if (session.callEvents != null) {
            ((WebCall_Service) session.callEvents).handleSessionDescription(sdp, true);
        }
    }

    @Override
    public void onSetFailure(String str) {

    }

    @Override
    public void onSetSuccess() {

    }
}
