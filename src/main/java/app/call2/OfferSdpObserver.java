/*
 * Receives the result of creating a local offer and passes the created description to the call
 * service; failure callbacks and set callbacks do nothing.
 */
package app.call2;

import com.drabetec.gestochat.WebRTC.WebCall_Service;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class OfferSdpObserver implements SdpObserver {

    public final RtcSession session;

    public OfferSdpObserver(RtcSession session) {
        this.session = session;
    }

    @Override
    public void onCreateFailure(String str) {
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {

        // A null callEvents drops the offer, and any CallEvents that is not a WebCall_Service
        // makes the cast throw.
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
