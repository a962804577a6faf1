/* Stand-in for WebRTC's SdpObserver: told on the main looper how creating or setting a session
 * description ended. */
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
